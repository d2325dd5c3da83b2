/*
 * Plays podcast audio through one shared MediaPlayer and keeps a player panel's labels, seek bar
 * and buttons in step with it. Playback state lives in static fields, so each new instance
 * re-binds to a new view and reloads the podcast list, while audio started by an earlier instance
 * keeps playing. A podcast can be opened on its own with openPodcast, or the whole list can be
 * played in order, where the completion listener advances an index. Loading runs through
 * LoadAudio, which prepares and starts the player off the UI thread. The prepared listener and the
 * play button pause the stream service and the article player first.
 */
package com.lordeza.radioculture;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;
import com.lordeza.service.PlayerService;
import com.lordeza.widget.CustomTextView;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Only the shared statics carry state between instances; the view, text fields and handler loops
 * are rebuilt by each constructor.
 */
public class PlayerPodcast implements View.OnClickListener
{
	/**
	 * Each new source goes through stop() then reset() first, because setDataSource is only
	 * accepted when the player is idle.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static String url_audio ="";
	public static String libelle_audio ="";
	static View view;
	static Vector<Podcast> allPodcast;
	/**
	 * Zero-based index into allPodcast for play-all; the on-screen counter shows it plus one.
	 */
	public static int position_lecteur = 0;
	/**
	 * When true, reaching the end of a podcast moves to the next one instead of stopping at the
	 * play icon.
	 */
	public static Boolean lireTT = false;
	/**
	 * Shared, so that each constructor ends the refresh loops that earlier instances left on views
	 * no longer on screen.
	 */
	private static Handler myHandler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds, as read from getCurrentPosition and getDuration; written by LoadAudio and by
	 * the refresh loop, and read when formatting.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private TextView tx_timer,tx_time,libelle_podcast;
	private SeekBar seekbar;
	/**
	 * The play-all step to the next podcast. btn_next calls it as it is; btn_previous first steps
	 * the index back by two.
	 */
	private MediaPlayer.OnCompletionListener completion;
	
	@SuppressWarnings("deprecation")
	public PlayerPodcast(View v,Context context)
	{
		view=v;
		myHandler.removeCallbacksAndMessages(null);
		this.tx_timer = (TextView)view.findViewById(R.id.timer);
		this.tx_time = (TextView)view.findViewById(R.id.time);
		this.libelle_podcast = (TextView)view.findViewById(R.id.libelle_pdc);
		seekbar = (SeekBar)view.findViewById(R.id.progressPlayer);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar)
			{
		        // Seeks only when the thumb is released; the bar's max is the duration, so its
		        // progress is already a position in milliseconds.
		        mediaPlayer.seekTo(seekBar.getProgress());
			}		
			public void onStartTrackingTouch(SeekBar seekBar){}
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){}
		});
		PodcastBDD podcastBDD = new PodcastBDD(context);
		// The list is read again on each construction, and its order is the play-all order.
		allPodcast = podcastBDD.getAllPodcast();
		mediaPlayer.setOnCompletionListener(completion = new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				if(lireTT)
				{
					// On the last podcast nothing advances; only the button goes back to the play
					// icon.
					if(position_lecteur!=allPodcast.size() - 1){
						mediaPlayer.stop();
						mediaPlayer.reset();
						position_lecteur++;
						Podcast pdc = allPodcast.elementAt(position_lecteur);
						((CustomTextView)view.findViewById(R.id.conteur)).setText((position_lecteur+1)+"/"+allPodcast.size());
						PlayerPodcast.url_audio = pdc.getUrl();
						PlayerPodcast.libelle_audio = pdc.getTitre();
						libelle_podcast.setText(libelle_audio);
						// A failed setDataSource() is ignored here, and the following prepare()
						// then throws and is caught in LoadAudio.
						try { mediaPlayer.setDataSource(url_audio);} catch (Exception e) {}
						new LoadAudio().execute();
					}
					else
						view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_play);	
				}
				else
					view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_play);
			}
		});
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mp) {
				// Only one audio source plays at a time: once this player starts, the stream and
				// the article player are stopped or paused and their buttons reset.
				view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_pause);
				mediaPlayer.start();
				// Starts a refresh chain for the current position.
				myHandler.postDelayed(UpdateSongTime,100);
				if(PlayerService.exoPlayer!=null)
				{
					PlayerService.StopCurrentMp3();
					((ImageView)view.findViewById(R.id.btn_stream)).setImageResource(R.drawable.btn_play_stream);
				}
				if(ArticleActivity.mediaPlayer!=null && ArticleActivity.mediaPlayer.isPlaying())
				{
					ArticleActivity.mediaPlayer.pause();
					try{ view.findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_play_mp3);}catch(Exception e){}
				}
			}
		});
		
		// A newly built panel restores its UI from the shared player when audio from an earlier
		// instance is still playing.
		if(mediaPlayer.isPlaying())
		{
			view.findViewById(R.id.all_pdc).setVisibility(View.VISIBLE);
			if(lireTT){
				view.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			}
			view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_pause);
			libelle_podcast.setText(libelle_audio);
			myHandler.postDelayed(UpdateSongTime,100);
			finalTime = mediaPlayer.getDuration();
			
			long minutes = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
			long seconds = TimeUnit.MILLISECONDS.toSeconds((long) finalTime)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));
			String seconde =	""+seconds;
			if (seconds<10){seconde = "0"+seconds;}
			String min =""+minutes;
			if (minutes<10){min="0"+minutes;}
			tx_timer.setText(min+":"+seconde);
			seekbar.setMax((int) finalTime);
		}
		
		view.findViewById(R.id.btn_play).setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		view.findViewById(R.id.btn_previous).setOnClickListener(this);
		view.findViewById(R.id.lire_tt).setOnClickListener(this);
		// Returning true for every event keeps this view receiving the gesture, so ACTION_UP
		// arrives after the ACTION_DOWN recorded here.
		view.findViewById(R.id.all_pdc).setOnTouchListener(new View.OnTouchListener() {
			
			float x1,x2,y1,y2;
			@Override
			public boolean onTouch(View v,MotionEvent touchevent) {
				switch (touchevent.getAction())
				{
				case MotionEvent.ACTION_DOWN:
						x1  = touchevent.getX();
						y1  = touchevent.getY();
					break;
				case MotionEvent.ACTION_UP:
                    x2 = touchevent.getX();
                    y2  = touchevent.getY();
                    // swipe down hides the player panel
                    if (y1 < y2)
                    	view.findViewById(R.id.all_pdc).setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void openPodcast(String libelle,String url)
	{
		// Single-podcast mode: play-all is turned off, and the counter and next/previous buttons
		// are hidden.
		PlayerPodcast.lireTT = false;
		mediaPlayer.stop();
		mediaPlayer.reset();
		view.findViewById(R.id.all_pdc).setVisibility(View.VISIBLE);
		view.findViewById(R.id.conteur).setVisibility(View.GONE);
		view.findViewById(R.id.btn_next).setVisibility(View.GONE);
		view.findViewById(R.id.btn_previous).setVisibility(View.GONE);
		
		PlayerPodcast.url_audio = url;
		PlayerPodcast.libelle_audio = libelle;
		libelle_podcast.setText(libelle_audio);
		try { mediaPlayer.setDataSource(url_audio);} catch (Exception e) {}
		new LoadAudio().execute();
	}
	
	/**
	 * This synchronous variant shares its name with the AsyncTask class below, but it blocks the
	 * calling thread for the whole prepare(), so play-all uses the AsyncTask.
	 */
	void LoadAudio()
	{
		try
		{
			mediaPlayer.prepare();
			mediaPlayer.start();
			finalTime = mediaPlayer.getDuration();
			startTime = mediaPlayer.getCurrentPosition();
			long minutes = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
			long seconds = TimeUnit.MILLISECONDS.toSeconds((long) finalTime)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));
			String seconde =	""+seconds;
			if (seconds<10){seconde = "0"+seconds;}
			String min =""+minutes;
			if (minutes<10){min="0"+minutes;}
			tx_timer.setText(min+":"+seconde);
			minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
			seconds = TimeUnit.MILLISECONDS.toSeconds((long) startTime)-TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes((long) startTime));
			seconde =	""+seconds;
			if (seconds<10){seconde = "0"+seconds;}
			min =""+minutes;
			if (minutes<10){min="0"+minutes;}
			tx_time.setText(min+":"+seconde);
			seekbar.setMax((int) finalTime);
			seekbar.setProgress((int)startTime);
		}catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * prepare() and start() run in doInBackground, and the views are updated in onPostExecute on
	 * the UI thread; the outer fields finalTime and startTime carry the values between the two.
	 */
	public class LoadAudio extends AsyncTask<Void, Void, Object>
	{
		@Override
		protected Object doInBackground(Void... params)
		{
			try
			{
				mediaPlayer.prepare();
				mediaPlayer.start();
				finalTime = mediaPlayer.getDuration();
				startTime = mediaPlayer.getCurrentPosition();
			}catch(IllegalStateException e){ e.printStackTrace(); } catch (IOException e) {e.printStackTrace();}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			// Formats as mm:ss, for example 185000 ms gives 3 minutes and 185 - 180 = 5 seconds,
			// shown as "03:05". Minutes are not capped at 59, so 6000000 ms shows "100:00".
			long minutes = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
			long seconds = TimeUnit.MILLISECONDS.toSeconds((long) finalTime)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));
			String seconde =	""+seconds;
			if (seconds<10){seconde = "0"+seconds;}
			String min =""+minutes;
			if (minutes<10){min="0"+minutes;}
			tx_timer.setText(min+":"+seconde);
			minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
			seconds = TimeUnit.MILLISECONDS.toSeconds((long) startTime)-TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes((long) startTime));
			seconde =	""+seconds;
			if (seconds<10){seconde = "0"+seconds;}
			min =""+minutes;
			if (minutes<10){min="0"+minutes;}
			tx_time.setText(min+":"+seconde);
			// The bar's range is the duration in milliseconds, cast to int.
			seekbar.setMax((int) finalTime);
			seekbar.setProgress((int)startTime);
		}
	}
	
	/**
	 * Each run reschedules itself after 100 ms, and each postDelayed call elsewhere starts another
	 * chain, until the next constructor removes them all.
	 */
	private Runnable UpdateSongTime = new Runnable()
	{
		@SuppressWarnings("deprecation")
		public void run()
		{
			if(mediaPlayer!=null)
			{
				// Reads the live position and mirrors it into both the elapsed-time label and the
				// seek bar.
				startTime = mediaPlayer.getCurrentPosition();
				long minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
				long seconds = TimeUnit.MILLISECONDS.toSeconds((long) startTime)-TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes((long) startTime));
				String seconde =	""+seconds;
				if (seconds<10){seconde = "0"+seconds;}
				String min =""+minutes;
				if (minutes<10){min="0"+minutes;}
				tx_time.setText(min+":"+seconde);
				seekbar.setProgress((int)startTime);
				myHandler.postDelayed(this, 100);
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_play:
				// Pause keeps the position, so the next start() resumes from it; both branches
				// only switch the button icon and the player state.
				if(mediaPlayer.isPlaying())
				{
					view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_play);
					mediaPlayer.pause();
				}
				else
				{
					view.findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_pause);
					mediaPlayer.start();
					
					// Resuming here silences the other sources just as the prepared listener does.
					if(PlayerService.exoPlayer!=null)
					{
						PlayerService.StopCurrentMp3();
						((ImageView)view.findViewById(R.id.btn_stream)).setImageResource(R.drawable.btn_play_stream);
					}
					if(ArticleActivity.mediaPlayer!=null && ArticleActivity.mediaPlayer.isPlaying())
					{
						ArticleActivity.mediaPlayer.pause();
						try{ view.findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_play_mp3);}catch(Exception e){}
					}
				}
			break;
		
		case R.id.btn_next:
					// Delegates to the completion listener, which performs the actual advance, so
					// next and natural end-of-track share one path.
					if(position_lecteur<allPodcast.size() - 1)
						completion.onCompletion(mediaPlayer);
			break;
		case R.id.btn_previous:
				// Steps back two because the completion listener adds one, for a net move of one:
				// from index 3 the index goes to 1, then onCompletion raises it to 2 and loads
				// that podcast. The guard keeps index 0 from going negative.
				if(position_lecteur>0){
					position_lecteur--;
					position_lecteur--;
					completion.onCompletion(mediaPlayer);
				}
			break;
		case R.id.lire_tt:
			// Starts play-all from the first podcast. The list must not be empty, because
			// elementAt(0) throws on an empty Vector.
			PlayerPodcast.lireTT = true;
			PlayerPodcast.position_lecteur = 0;
			((CustomTextView)view.findViewById(R.id.conteur)).setText("1/"+allPodcast.size());
			mediaPlayer.stop();
			mediaPlayer.reset();
			
			view.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			view.findViewById(R.id.conteur).setVisibility(View.VISIBLE);
			view.findViewById(R.id.all_pdc).setVisibility(View.VISIBLE);
			
			PlayerPodcast.lireTT = true;
			mediaPlayer.stop();
			mediaPlayer.reset();
			PlayerPodcast.position_lecteur = 0;
			((CustomTextView)view.findViewById(R.id.conteur)).setText("1/"+allPodcast.size());
			
			view.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			view.findViewById(R.id.conteur).setVisibility(View.VISIBLE);
			view.findViewById(R.id.all_pdc).setVisibility(View.VISIBLE);
			
			// Loads index 0 the same way the completion listener loads later entries; later steps
			// come from onCompletion or the next/previous buttons.
			Podcast pdc = allPodcast.elementAt(PlayerPodcast.position_lecteur);
			PlayerPodcast.url_audio = pdc.getUrl();
			PlayerPodcast.libelle_audio = pdc.getTitre();
			libelle_podcast.setText(libelle_audio);
			try { mediaPlayer.setDataSource(url_audio);} catch (Exception e) {}
			new LoadAudio().execute();
			break;	
		}
	}
}
