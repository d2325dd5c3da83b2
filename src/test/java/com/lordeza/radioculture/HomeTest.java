/*
 * Tests of HomeActivity loading its page: slides and list from accueil.php, retry when offline or
 * on a bad answer, the notice for an empty home, the timed slide loop and opening articles. Tasks
 * run on real background threads, so await polls a condition while moving the main looper on.
 * SteppedClock turns each SystemClock.sleep into a handshake between the sleeping thread and the
 * test through the asleep and wake semaphores.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Home runs its tasks on the app's own threads here, for its slide loop never ends: each
 * SystemClock.sleep of the loop waits until the test lets the clock go on.
 */
@Config(shadows = HomeTest.SteppedClock.class)
public class HomeTest extends AppTest {

	@Implements(SystemClock.class)
	public static class SteppedClock extends ShadowPausedSystemClock {
		static Semaphore asleep, wake;

		@Implementation
		protected static void sleep(long ms) {
			Semaphore woken = wake;
			// First tells the test that a sleep has begun, then blocks until the test releases
			// wake.
			asleep.release();
			woken.acquireUninterruptibly();
			// The clock moves only after the release, by exactly the requested time, so each loop
			// step costs the slide loop's own delay.
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		}
	}

	@Before
	public void appThreads() {
		// Undoes AppTest's executor that runs tasks in place, so tasks run on the app's own
		// threads.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Each test starts with new semaphores that hold no permits.
		SteppedClock.asleep = new Semaphore(0);
		SteppedClock.wake = new Semaphore(0);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times, each pass sleeping 5 ms of real time and moving the looper 10
		// ms, so about 5 s before the assertion fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	HomeActivity home() throws InterruptedException {
		HomeActivity home = start(HomeActivity.class, null);
		await(() -> !shown(home, R.id.progress));
		return home;
	}

	@Test
	public void homeFillsSlidesAndListFromAccueil() throws Exception {
		HomeActivity home = home();
		// The same answer is fetched directly to compare against what the screen shows.
		JSONObject accueil = new JSONObject(new com.lordeza.object.Connexion().getConnexion("accueil.php"));
		// Three slides and seven list articles; the list count of 8 also counts one header view.
		assertEquals(3, home.awesomePager.getAdapter().getCount());
		// The first entries of "acceuil" are the slides and are skipped.
		assertEquals(7, home.arrayArticle.size());
		assertEquals(accueil.getJSONArray("acceuil").getJSONObject(3).getString("id"), home.arrayArticle.get(0).getString("id"));
		assertEquals(8, home.list.getCount());
		assertFalse(shown(home, R.id.reessayer));
	}

	@Test
	public void offlineShowsRetryWhichReloads() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = start(HomeActivity.class, null);
		// Offline, retry shows at once with no spinner, and pressing it while still offline leaves
		// it showing.
		assertTrue(shown(home, R.id.reessayer));
		assertFalse(shown(home, R.id.progress));
		home.findViewById(R.id.reessayer).performClick();
		assertTrue(shown(home, R.id.reessayer));

		shadowOf(cm).setActiveNetworkInfo(online);
		home.findViewById(R.id.reessayer).performClick();
		assertFalse(shown(home, R.id.reessayer));
		await(() -> !shown(home, R.id.progress));
		assertEquals(7, home.arrayArticle.size());
	}

	@Test
	public void badAnswerShowsRetryAndEmptyHomeTheNotice() throws Exception {
		// With the base pointed at a path the backend lacks, loading ends with retry shown.
		System.setProperty("radioculture.url_web", backend.url() + "missing/");
		assertTrue(shown(home(), R.id.reessayer));

		File data = File.createTempFile("empty", ".json");
		Files.write(data.toPath(), "{\"articles\": []}".getBytes());
		Backend empty = new Backend(0, data);
		System.setProperty("radioculture.url_web", empty.url());
		HomeActivity home = home();
		// An empty articles array gives the notice toast, no retry and no list header.
		empty.stop();
		assertEquals("لا توجد مقالات للعرض", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(home, R.id.reessayer));
		assertEquals(0, home.list.getHeaderViewsCount());
	}

	@Test
	public void slidesAdvanceEveryThreeSecondsAndWrap() throws Exception {
		HomeActivity home = home();
		int[] shown = new int[4];
		long[] at = new long[4];
		for (int step = 0; step < 4; step++) {
			// Each step waits for the loop to reach its sleep, reads the current slide and the
			// clock, then lets that sleep finish. The four steps read 0, 1, 2, 0, with three 3000
			// ms sleeps, 9000 ms, between the first and the fourth.
			assertTrue(SteppedClock.asleep.tryAcquire(10, TimeUnit.SECONDS));
			idle();
			shown[step] = home.awesomePager.getCurrentItem();
			at[step] = SystemClock.uptimeMillis();
			SteppedClock.wake.release();
		}
		assertArrayEquals(new int[] { 0, 1, 2, 0 }, shown);
		assertEquals(9000, at[3] - at[0], 100);
	}

	@Test
	public void homeRowAndSlideOpenTheArticle() throws Exception {
		HomeActivity home = home();
		JSONObject row = home.arrayArticle.get(0);
		// Position 1 is the first article, since the header view takes position 0.
		home.list.performItemClick(null, 1, 1);
		ArticleActivity article = (ArticleActivity) next();
		await(() -> shown(article, R.id.article));
		assertEquals(row.getString("title"), text(article, R.id.libelle));
		assertEquals(row.getString("date"), text(article, R.id.date));
		assertEquals(row.getString("categories"), text(article, R.id.theme_article));
		assertTrue(text(article, R.id.contenu).startsWith("نص المقال"));
		// The image arrives later, so the test waits for the background to be set.
		await(() -> ((ImageView) article.findViewById(R.id.image)).getBackground() != null);

		View slide = home.awesomePager.getChildAt(0);
		String title = ((TextView) slide.findViewById(R.id.libelle)).getText().toString();
		// A slide click starts the article with the slide's title in the "title" extra.
		slide.performClick();
		assertEquals(title, shadowOf(app).getNextStartedActivity().getStringExtra("title"));
	}
}
