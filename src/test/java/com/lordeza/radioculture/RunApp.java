package com.lordeza.radioculture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import backend.Backend;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the app here (the README's start command): the backend stand-in with its data, then
 * MainActivity under Robolectric, the host, through the splash to HomeActivity, and prints what
 * Home shows while its slides advance. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.RealSleep.class)
public class RunApp {

	/** The host's clock: SystemClock.sleep waits for real, as on a device. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		}
	}

	@Test
	public void start() throws Exception {
		Backend backend = new Backend(Integer.getInteger("backend.port", 0), new File("stubs/backend/data.json"));
		System.setProperty("radioculture.url_web", backend.url());
		System.setProperty("radioculture.server_url", backend.url() + "register.php");
		System.out.println("Backend stand-in at " + backend.url());

		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("MainActivity: splash");
		splash.chargement.get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
		System.out.println("Opened " + next.getComponent().getShortClassName());
		while (home.findViewById(R.id.progress).getVisibility() == View.VISIBLE) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < home.response.length(); i++)
			System.out.println("  slide " + i + ": " + home.response.getJSONObject(i).getString("title"));
		for (int i = 0; i < home.arrayArticle.size(); i++)
			System.out.println("  article: " + home.arrayArticle.get(i).getString("title") + " ("
					+ home.arrayArticle.get(i).getString("categories") + ")");
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  slide on screen: " + home.awesomePager.getCurrentItem());
			Thread.sleep(3000);
		}
		backend.stop();
	}
}
