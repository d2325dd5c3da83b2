/*
 * Tests the podcast player bar that screens share through PlayerPodcast's static MediaPlayer.
 * Covered are favourites playback and deletion, play-all with its counter, play/pause and seeking,
 * swipe-to-hide, and how a podcast stops the stream and article audio. Favourites are written
 * straight into PodcastBDD with URLs on the test server. AppTest reports every media file as 65 s
 * long, so end-of-track events happen at known points on the paused looper's clock.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;
import com.lordeza.service.PlayerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

	/**
	 * Inserts codes 1 to count with titles "p1", "p2", and so on. Each URL names the same file
	 * with a different query.
	 */
	void store(int count) {
		for (int i = 1; i <= count; i++)
			new PodcastBDD(app).insertPodcast(new Podcast(i, "p" + i, backend.url() + "media/silence.wav?" + i));
	}

	@Test
	public void favouritesListPlayAndDelete() {
		// With an empty store the favourites screen only shows a toast.
		start(FavorisActivity.class, null);
		assertEquals("لا توجد بودكاست للعرض", ShadowToast.getTextOfLatestToast());

		store(2);
		FavorisActivity favourites = start(FavorisActivity.class, null);
		ListView list = favourites.list;
		assertEquals(2, list.getCount());
		// Position 1 is the second stored podcast, so "p2" plays and its title fills the bar.
		list.performItemClick(null, 1, 1);
		idle();
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());
		assertEquals("p2", text(favourites, R.id.libelle_pdc));

		View row = list.getAdapter().getView(0, null, list);
		// Deleting row 0 removes code 1 from the list, the store and PlayerPodcast.allPodcast,
		// leaving one entry in each.
		row.findViewById(R.id.dell_favoris).performClick();
		assertEquals(1, list.getCount());
		assertNull(new PodcastBDD(app).getPodcastWithID(1));
		assertEquals(1, PlayerPodcast.allPodcast.size());
	}

	@Test
	public void playAllCountsStepsAndGoesOnAtTheEnd() {
		store(3);
		AproposActivity about = start(AproposActivity.class, null);
		// The podcast is prepared off the tap, in a task of its own.
		List<Runnable> later = new ArrayList<Runnable>();
		// Queuing tasks shows the tap alone doesn't start playback. Switching back to the direct
		// executor before running them lets any task they post run at once.
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		about.findViewById(R.id.lire_tt).performClick();
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		later.forEach(Runnable::run);
		idle();
		// Play-all takes the 3 stored podcasts in code order, and the counter reads position over
		// total.
		assertEquals("1/3", text(about, R.id.conteur));
		assertEquals("p1", text(about, R.id.libelle_pdc));
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());
		about.findViewById(R.id.btn_next).performClick();
		idle();
		assertEquals("2/3", text(about, R.id.conteur));
		assertEquals("p2", text(about, R.id.libelle_pdc));
		about.findViewById(R.id.btn_previous).performClick();
		idle();
		assertEquals("p1", text(about, R.id.libelle_pdc));

		// After 66 s the 65 s track from p1 has ended, so the bar moves on to 2/3 and keeps
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertEquals("2/3", text(about, R.id.conteur));
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());
		about.findViewById(R.id.btn_next).performClick();
		idle();
		// At 3/3 the end of the last track leaves nothing to go on to, so playback stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertEquals("3/3", text(about, R.id.conteur));
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());
	}

	@Test
	public void barPlaysPausesSeeksAndHidesOnSwipeDown() {
		AproposActivity about = start(AproposActivity.class, null);
		// Once prepared, the 65 s file shows as 01:05 in the timer.
		about.podcastPlayer.openPodcast("p", backend.url() + "media/silence.wav");
		idle();
		assertEquals("01:05", text(about, R.id.timer));
		// The play button toggles: the first press pauses the playing podcast, the second resumes
		// it.
		about.findViewById(R.id.btn_play).performClick();
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());
		about.findViewById(R.id.btn_play).performClick();
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());

		SeekBar bar = (SeekBar) about.findViewById(R.id.progressPlayer);
		// The seek is applied when tracking stops. 20000 ms reads 00:20 once 500 ms of looper time
		// has passed.
		bar.setProgress(20000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("00:20", text(about, R.id.time));

		View panel = about.findViewById(R.id.all_pdc);
		long now = SystemClock.uptimeMillis();
		// Pressing at y=5 and releasing at y=60 is a 55 px downward drag, which hides the panel.
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 60, 0));
		assertEquals(View.GONE, panel.getVisibility());

		// Another screen's bar takes over, and the one left behind is no longer updated.
		AproposActivity other = start(AproposActivity.class, null);
		// The old bar's time must not change over 2 s, while the new screen's bar is the one that
		// advances.
		String left = text(about, R.id.time);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left, text(about, R.id.time));
		assertNotEquals(left, text(other, R.id.time));
	}

	@Test
	public void aPodcastStopsTheStreamAndPausesArticleAudio() {
		AproposActivity about = start(AproposActivity.class, null);
		about.findViewById(R.id.btn_stream).performClick();
		runService();
		// Article audio is simulated by a started MediaPlayer placed in ArticleActivity's static
		// field.
		ArticleActivity.mediaPlayer = MediaPlayer.create(app, android.net.Uri.parse(backend.url() + "media/silence.wav"));
		ArticleActivity.mediaPlayer.start();

		// Opening a podcast stops the stream (exoPlayer null) and pauses the article's player.
		about.podcastPlayer.openPodcast("p", backend.url() + "media/silence.wav");
		idle();
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());
		assertNull(PlayerService.exoPlayer);
		assertFalse(ArticleActivity.mediaPlayer.isPlaying());

		// The stream button pauses the podcast in turn.
		about.findViewById(R.id.btn_stream).performClick();
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());
		// The service is asked to "play" in the same press.
		assertEquals("play", shadowOf(app).getNextStartedService().getStringExtra("o"));
	}
}
