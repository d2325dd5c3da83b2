/*
 * Runs a radio stream as a started foreground service, controlled by start intents that carry an
 * "o" extra. Each start command either closes everything or switches between playing and stopped.
 * The static exoPlayer field holds the play state, and AlarmReceiver reads it too. Playing builds
 * an ExoPlayer over an HTTP extractor source and shows a notification with Pause and Fermer
 * actions. Stopping releases the player and shows a notification with Play and Fermer actions in
 * its place.
 */
package com.lordeza.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.lordeza.radioculture.HomeActivity;
import com.lordeza.radioculture.NotificationReceiver;
import com.lordeza.radioculture.R;

public class PlayerService extends Service {
  
	/**
	 * Null whenever no stream is playing: StopCurrentMp3 sets it to null after release, and both
	 * the toggle below and AlarmReceiver test it for null.
	 */
	public static ExoPlayer exoPlayer;
	public static Notification notification;
	/**
	 * Both notifications use this ID, so each startForeground call replaces the notification
	 * already shown instead of adding a second one.
	 */
	public static int NOTIFICATION_ID = 111555;
	private static String RADIO_STATION_URL = "http://stream.example:80/live";
	private int RENDERER_COUNT = 300000;
	private int minBufferMs = 250000;
	private final  int BUFFER_SEGMENT_SIZE = 64 * 1024;
	private final  int BUFFER_SEGMENT_COUNT =256;
	public static int code_radio;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("create", "create");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		Log.e("start", "start");
		super.onStartCommand(intent, flags, startid);
		// The start intent must carry an "o" string extra. "fermer" releases the player, drops the
		// foreground notification and ends the service. Any other value toggles playback, and so
		// does the null intent of a restart after the system killed the service.
		if (intent != null && intent.getExtras().getString("o").equals("fermer")) {
			StopCurrentMp3();
			stopForeground(true);
			stopSelf();
		}
		else{
				if(exoPlayer!=null){
					// The Play notification goes up before the release, so the service stays in
					// the foreground and the user can restart the stream from the notification.
					createNotificationPlay();
					StopCurrentMp3();}
				else{
					PlayCurrentMp3();
				}
			}
		// If the system kills the service, START_STICKY has it recreated with a null intent, and
		// the else branch treats that as a toggle.
		return START_STICKY;
	}

	public void PlayCurrentMp3() {
		// The Pause notification comes first, so the service is in the foreground before the
		// stream starts loading.
		createNotification();
		String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
		Allocator allocator = new DefaultAllocator(minBufferMs);
		DataSource dataSource = new DefaultUriDataSource(getApplicationContext(), null,userAgent);
		// The requested buffer is BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT = 65,536 * 256 =
		// 16,777,216 bytes.
		ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(RADIO_STATION_URL), dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(getApplicationContext(), sampleSource, MediaCodecSelector.DEFAULT, MediaCodecVideoTrackRenderer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
		exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
		exoPlayer.prepare(videoRenderer, audioRenderer);
		exoPlayer.setPlayWhenReady(true);
		exoPlayer.addListener(new ExoPlayer.Listener(){
			@Override
			public void onPlayerStateChanged(boolean playWhenReady,int state){
				// Playback is stopped only when the reported state is -1.
				if (state != ExoPlayer.STATE_READY && state == -1) {
					StopCurrentMp3();
				}
			}
			@Override
			public void onPlayWhenReadyCommitted() {}
			@Override
			public void onPlayerError(ExoPlaybackException exception){
				// Any playback error releases the player and clears exoPlayer, so the next start
				// command builds a new player and plays again.
				StopCurrentMp3();
				
			}
		});
	
	}

	/**
	 * Does nothing when no player exists. Setting the field to null afterwards lets the next
	 * toggle start a new player.
	 */
	public static void StopCurrentMp3() {
		if (exoPlayer != null) {
			exoPlayer.release();
			exoPlayer = null;
		}
	}
	
	/**
	 * Builds the notification for the playing state. Tapping it opens HomeActivity, and the two
	 * actions send "pause" and "fermer" extras under the key "action" to NotificationReceiver.
	 */
	public void createNotification() {
		Intent intent = new Intent(this, HomeActivity.class);
		Intent intentpause = new Intent(this, NotificationReceiver.class);
		Intent intentcancel = new Intent(this, NotificationReceiver.class);
		Bundle extratpause=new Bundle();
		extratpause.putString("action","pause");;
		intentpause.putExtras(extratpause);
		Bundle extratcancel=new Bundle();
		extratcancel.putString("action","fermer");
		intentcancel.putExtras(extratcancel);
		
		PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
		// A request code of its own: PendingIntents that differ only in their extras are one. One
		// that an earlier notification took in the same millisecond gets these extras.
		PendingIntent pIntentpause = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intentpause, PendingIntent.FLAG_UPDATE_CURRENT);
		// The +1 keeps this request code apart from the pause action's, which is usually taken in
		// the same millisecond, so the two actions never collapse into one PendingIntent.
		PendingIntent pIntentcancel = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + 1, intentcancel, PendingIntent.FLAG_UPDATE_CURRENT);
		 Notification notification = new Notification.Builder(this).addAction(R.drawable.btn_pause_mp3,"Pause", pIntentpause).addAction(R.drawable.switch_thumb_selected,"Fermer", pIntentcancel).setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.ic_culture).setContentIntent(pIntent).build();
	     startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * Mirrors createNotification for the stopped state: the first action sends "play" and shows
	 * the play icon.
	 */
	public void createNotificationPlay() {
		Intent intent = new Intent(this, HomeActivity.class);
		Intent intentplay = new Intent(this, NotificationReceiver.class);
		Intent intentcancel = new Intent(this, NotificationReceiver.class);
		Bundle extratplay=new Bundle();
		extratplay.putString("action","play");;
		intentplay.putExtras(extratplay);
		Bundle extratcancel=new Bundle();
		extratcancel.putString("action","fermer");
		intentcancel.putExtras(extratcancel);
		
		PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
		PendingIntent pIntentpause = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intentplay, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIntentcancel = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + 1, intentcancel, PendingIntent.FLAG_UPDATE_CURRENT);
		 Notification notification = new Notification.Builder(this).addAction(R.drawable.btn_play_mp3,"Play", pIntentpause).addAction(R.drawable.switch_thumb_selected,"Fermer", pIntentcancel).setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.ic_culture).setContentIntent(pIntent).build();
	     // Keeps the service in the foreground while stopped, with this notification replacing the
	     // playing one under the same ID.
	     startForeground(NOTIFICATION_ID, notification);
	}
	
}
