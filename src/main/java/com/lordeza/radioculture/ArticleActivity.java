/*
 * Displays a single article whose title, date, HTML body, image, theme and audio address all
 * arrive as intent extras, so only the image and the audio are fetched. onCreate fills the views
 * and starts LoadAudio, which prepares a MediaPlayer off the UI thread. It then reveals the
 * article and, when there is playable audio and a connection, the seek bar and timers. The play
 * button drives the static mediaPlayer, stops the live stream service and pauses the podcast
 * player so those do not play alongside it, while UpdateSongTime refreshes the position every 100
 * ms. onDestroy stops that loop and frees the player.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.service.PlayerService;

import java.util.concurrent.TimeUnit;

/**
 * Shows one article taken entirely from intent extras, with optional audio. Each instance keeps its
 * own MediaPlayer; the static one is that of the screen in front.
 */
public class ArticleActivity extends Activity implements View.OnClickListener{

	String url_article="",title_article="";
	String url_audio="";
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	
	/**
	 * Static, so it outlives this instance. onResume points it back at this screen's own player and
	 * reads it to pick the button icon; each LoadAudio run pauses it and replaces it.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * This screen's own player, null while it has none. It is released in onDestroy.
	 */
	private MediaPlayer player;
	private SeekBar seekbar;
	private TextView tx_time;
	/**
	 * Duration and current position of the article audio in milliseconds, filled by LoadAudio and
	 * refreshed by UpdateSongTime; both feed the mm:ss labels and the seek bar.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	/**
	 * Posts UpdateSongTime on the UI thread, where the text views and seek bar it updates must be
	 * changed.
	 */
	private Handler myHandler = new Handler();;
	private TextView tx_timer;
	PlayerPodcast podcastPlayer;
	public static int oneTimeOnly = 0;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		
		Bundle extras = getIntent().getExtras();
		Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        // The screen name is "Article" followed directly by the title, with no separator.
        t.setScreenName("Article"+extras.getString("title"));
        t.send(new HitBuilders.ScreenViewBuilder().build());
        
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
		 				R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);	
		
		url_audio = extras.getString("audio");
		url_article = extras.getString("url");
		title_article = extras.getString("title");
		// Started before the views are filled; its onPostExecute reveals the article and hides the
		// progress bar, so the content stays hidden until audio preparation ends, even when there
		// is no audio.
		new LoadAudio().execute();
		
		((TextView)findViewById(R.id.libelle)).setText(extras.getString("title"));
		((TextView)findViewById(R.id.date)).setText(extras.getString("date"));
		((TextView)findViewById(R.id.contenu)).setText(Html.fromHtml(extras.getString("content")));
		// The menu heading, categories and favourites controls of the shared header are hidden on
		// this screen.
		findViewById(R.id.libelle_menu).setVisibility(View.GONE);
		findViewById(R.id.categories).setVisibility(View.GONE);
		findViewById(R.id.favoris).setVisibility(View.GONE);
		
		
		((TextView)findViewById(R.id.theme_article)).setText("اخر الاخبار");
		
		// The default theme label stays unless the theme extra is present, non-null and non-empty.
		if(extras.containsKey("theme") && extras.getString("theme")!=null && extras.getString("theme").length() >0)
			((TextView)findViewById(R.id.theme_article)).setText(extras.getString("theme"));
		
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		String imagepath=extras.getString("image");
		try {
        // On API level 18 and below the path's UTF-8 bytes are reread as ISO-8859-1 characters;
        // any exception, such as from a null path, is swallowed and leaves imagepath unchanged.
        if (android.os.Build.VERSION.SDK_INT <= 18) { 
            	byte[] ptext = imagepath.getBytes("UTF-8"); 
                imagepath = new String(ptext, "ISO-8859-1"); 
        } 
		} catch (Exception e) {
		}
		
		
		// Volley can call onResponse first with no bitmap while the request is pending, so only a
		// non-null bitmap is used; load errors are ignored and the image view keeps its
		// background.
		imageLoader.get(imagepath, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError response) {
				
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) 
				{
					BitmapDrawable draw=new BitmapDrawable(response.getBitmap());
				    ((ImageView)findViewById(R.id.image)).setBackgroundDrawable(draw);
				}
			}
		});
		
		findViewById(R.id.btn_play_mp3).setOnClickListener(this);
		findViewById(R.id.btn_partage).setOnClickListener(this);
	}
	
    @Override
    public void onResume() {
        super.onResume();
    	
        View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuRight(drawerLayout,menu_rigth,header,this,this);
		
        podcastPlayer = new PlayerPodcast(findViewById(R.id.content),getApplicationContext());
        // If another article screen has since set mediaPlayer to its own player, this puts it back
        // so the play button and seek bar here act on this screen's audio.
        if(player != null)
            mediaPlayer = player;
        
        // The icon follows the shared player, so with no audio here it can still show pause while
        // another screen's audio plays.
        if(mediaPlayer != null && mediaPlayer.isPlaying())
		{
			findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_pause_mp3);
		}
        else
			findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_play_mp3);

       
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_partage:
			// Shares the title as subject and the article URL as text through a system chooser,
			// then logs a share event labelled with the title.
			Intent MessIntent = new Intent(android.content.Intent.ACTION_SEND);
			MessIntent.setType("text/plain");
			MessIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title_article);
			MessIntent.putExtra(android.content.Intent.EXTRA_TEXT, url_article);
			startActivity(Intent.createChooser(MessIntent, "Partager avec..."));
			
			Tracker t = ((AppController) ArticleActivity.this.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
	        t.send(new HitBuilders.EventBuilder().setCategory("Partage article")
    		.setAction("Partage article via reseau social")
    		.setLabel(title_article)
    		.build());	
			
			break;
		
		case R.id.btn_play_mp3:
			
			// Pausing needs no network; starting does, and is refused with a toast when
			// getConnexionInternet returns false.
			if (mediaPlayer.isPlaying()) {
				findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_play_mp3);
				mediaPlayer.pause();
			} else {
				if(getConnexionInternet())
				{
					findViewById(R.id.btn_play_mp3).setBackgroundResource(R.drawable.btn_pause_mp3);
					// The position loop starts 100 ms after playback begins and keeps reposting
					// itself.
					myHandler.postDelayed(UpdateSongTime,100);
					mediaPlayer.start();
					
					// If the live stream's ExoPlayer exists it is stopped through PlayerService
					// and the stream button goes back to its play icon.
					if(PlayerService.exoPlayer != null)
					{
						PlayerService.StopCurrentMp3();
						((ImageView)findViewById(R.id.btn_stream)).setImageResource(R.drawable.btn_play_stream);
					}
					// The podcast player is paused only when it exists and is playing, and its
					// play button is reset.
					if(PlayerPodcast.mediaPlayer!=null && PlayerPodcast.mediaPlayer.isPlaying())
					{
						PlayerPodcast.mediaPlayer.pause();
						findViewById(R.id.btn_play).setBackgroundResource(android.R.drawable.ic_media_play);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"خطأ اتصال الإنترنت",Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when an active network exists and its state is exactly CONNECTED; no
	 * active network, any other state or any exception gives false.
	 */
	public boolean getConnexionInternet() {
		try {
			ConnectivityManager connectManager = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mInternetInfo = connectManager.getActiveNetworkInfo();

			if (mInternetInfo != null) {
				NetworkInfo.State mRezo = mInternetInfo.getState();
				if (mRezo.compareTo(NetworkInfo.State.CONNECTED) == 0)
					return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress loop ends and this screen's own player is released, playing or paused. The
		// shared reference is cleared only while it still points at that player.
		myHandler.removeCallbacks(UpdateSongTime);
		if(player != null)
			player.release();
		if(mediaPlayer == player)
			mediaPlayer = null;
		
	}
	
	class LoadAudio extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			 // MediaPlayer.create prepares synchronously, so it runs off the UI thread. It gives null
			 // when the audio can't be read. Durations are in milliseconds.
			 if(url_audio.length() > 0)
			 {
				 // Audio already playing through the shared reference, from this or another
				 // screen, is paused before that reference is replaced.
				 if(mediaPlayer != null && mediaPlayer.isPlaying())
					 mediaPlayer.pause();
				 // The result is stored both as this screen's own player and as the shared one,
				 // even when create returns null.
				 mediaPlayer = player = MediaPlayer.create(getApplicationContext(),
						Uri.parse(url_audio));
				 if(player != null) {
				 finalTime = mediaPlayer.getDuration();
				 startTime = mediaPlayer.getCurrentPosition();
				 }
			 }
			
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
			// The player bar is shown only when there is a player and a connection; the article is
			// shown in every case.
			if(url_audio.length() > 0 && player != null && getConnexionInternet())
			{
			 tx_timer = (TextView) findViewById(R.id.timer_mp3);
			 tx_time = (TextView) findViewById(R.id.time_mp3);
			 seekbar = (SeekBar) findViewById(R.id.progress_mp3);
			 seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The seek bar's range is set below to the duration in milliseconds, so its
					// progress maps straight to a seek position.
					mediaPlayer.seekTo(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});

			// Splits a millisecond count into whole minutes and leftover seconds: 125000 ms gives
			// 2 minutes and 125 - 120 = 5 seconds, shown as "02:05". Minutes are not wrapped into
			// hours, so 3725000 ms shows "62:05".
			long min = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
			long s = TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
					- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) finalTime));

			String temp = s + "";
			// Values under 10 get a leading zero so each part has at least two digits.
			if (s < 10) {
				temp = 0 + "" + s;
			}

			String temp_min = min + "";
			if (min < 10) {
				temp_min = 0 + "" + min;
			}

			tx_timer.setText(temp_min + ":" + temp);

			// The same formatting for the position read in doInBackground.
			min = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
			s = TimeUnit.MILLISECONDS.toSeconds((long) startTime)
					- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) startTime));

			temp = s + "";
			if (s < 10) {
				temp = 0 + "" + s;
			}

			temp_min = min + "";
			if (min < 10) {
				temp_min = 0 + "" + min;
			}

			tx_time.setText(temp_min + ":" + temp);

			// The cast to int holds any duration under about 24 days of milliseconds.
			seekbar.setMax((int) finalTime);
			
			seekbar.setProgress((int) startTime);

			findViewById(R.id.lay_lecteur).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.article).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
		}
	}	
	
	
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			// Reads this screen's own player rather than the shared one, so the labels track this
			// screen's audio.
			startTime = player.getCurrentPosition();
			String temp;

			long min = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
			long s = TimeUnit.MILLISECONDS.toSeconds((long) startTime)
					- TimeUnit.MINUTES
							.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) startTime));

			temp = s + "";
			if (s < 10) {
				temp = 0 + "" + s;
			}

			String temp_min = min + "";
			if (min < 10) {
				temp_min = 0 + "" + min;
			}

			tx_time.setText(temp_min + ":" + temp);

			seekbar.setProgress((int) startTime);

			// Reposts itself, so it keeps running while paused, until onDestroy removes it.
			myHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
}
