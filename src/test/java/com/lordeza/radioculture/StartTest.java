package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHome() throws Exception {
		System.setProperty("radioculture.url_web", "http://127.0.0.1:1/");
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		splash.get().chargement.get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertNotNull(home.podcastPlayer);
		home.findViewById(R.id.ic_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
