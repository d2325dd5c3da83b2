/*
 * Covers the splash: it waits at least 3 s and then opens HomeActivity even when data fails to
 * load. Leaving it early starts nothing and leaves its message receiver unregistered. A
 * registration id not yet on the server is posted exactly once.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class StartTest extends AppTest {

	@Test
	public void splashOpensHomeWithItsMenuAndPlayerBar() throws Exception {
		// A base with no data shows that the splash moves on without it.
		System.setProperty("radioculture.url_web", backend.url() + "missing/");
		long before = SystemClock.uptimeMillis();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(SystemClock.uptimeMillis() - before >= 3000);
		assertTrue(splash.isFinishing());
		HomeActivity home = (HomeActivity) next();
		assertTrue(home.findViewById(R.id.btn_play).hasOnClickListeners());
		home.findViewById(R.id.ic_menu).performClick();
		assertTrue(drawerOpen(home));
	}

	@Test
	public void splashLeftEarlyOpensNothing() {
		// Destroying right after create must drop the pending start of Home and unregister the
		// DISPLAY_MESSAGE_ACTION receiver.
		Robolectric.buildActivity(MainActivity.class).create().destroy();
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION)));
	}

	@Test
	public void registrationIdNotOnServerIsPostedAndMarked() {
		// A stored id with the server flag unset makes the splash post it. The latest wake lock
		// must exist and be released by the end.
		GCMRegistrar.setRegistrationId(app, "reg-1");
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals(1, backend.registrations().size());
		assertEquals("reg-1", backend.registrations().get(0).get("regId"));
		assertEquals("demo@mail.example", backend.registrations().get(0).get("email"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertFalse(lock.isHeld());

		// Registered already: nothing is posted again.
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals(1, backend.registrations().size());
	}
}
