/*
 * Drives the side menu, the live stream's controls and the phone-call handling from an
 * AproposActivity. Menu entries are clicked, and each started intent is compared with the expected
 * screen and "id" extra. Stream actions go through the notification's pending intents, then next()
 * and runService(), so each tap reaches PlayerService in the order the system would deliver it.
 * PlayerService.exoPlayer being null or not is read as stopped or playing.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lordeza.service.PlayerService;

import org.junit.Test;

public class MenuTest extends AppTest {

	@Test
	public void drawerOpensClosesAndItsEntriesOpenTheirScreens() throws Exception {
		AproposActivity about = start(AproposActivity.class, null);
		about.findViewById(R.id.ic_menu).performClick();
		assertTrue(drawerOpen(about));
		about.findViewById(R.id.btn_fermer).performClick();
		assertFalse(drawerOpen(about));

		// Each row pairs a clickable view with the activity it must open and the "id" extra
		// expected, null where the screen takes none. Only the four category entries carry an id.
		Object[][] entries = { { R.id.lay_1, HomeActivity.class, null }, { R.id.logo, HomeActivity.class, null },
				{ R.id.lay_3, CategoryActivity.class, "39" }, { R.id.lay_4, CategoryActivity.class, "21" },
				{ R.id.lay_6, CategoryActivity.class, "8" }, { R.id.lay_13, CategoryActivity.class, "25" },
				{ R.id.lay_11, FavorisActivity.class, null }, { R.id.lay_12, AlarmeActivity.class, null },
				{ R.id.lay_9, AproposActivity.class, null }, { R.id.podcast, CategoriePodcastActivity.class, null } };
		for (Object[] entry : entries) {
			about.findViewById((Integer) entry[0]).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
			assertEquals(entry[2], opened.getStringExtra("id"));
		}

		about.findViewById(R.id.lay_8).performClick();
		// The contact entry starts a chooser. Its wrapped EXTRA_INTENT is a SENDTO whose
		// scheme-specific part is the mail address.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
		// Each social button must open a view intent whose data string is exactly the page given
		// beside it.
		Object[][] links = { { R.id.btn_fb, "https://facebook.example/station-page/" },
				{ R.id.btn_yt, "https://youtube.example/channel/station-channel" }, { R.id.btn_tw, "https://twitter.example/station-account" } };
		for (Object[] link : links) {
			about.findViewById((Integer) link[0]).performClick();
			assertEquals(link[1], shadowOf(app).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void streamStartsAndStopsWithItsNotificationActions() throws Exception {
		AproposActivity about = start(AproposActivity.class, null);
		about.findViewById(R.id.btn_stream).performClick();
		PlayerService player = runService();
		assertNotNull(PlayerService.exoPlayer);
		// While the stream plays, the foreground notification's first action is Pause.
		Notification playing = shadowOf(player).getLastForegroundNotification();
		assertEquals("Pause", playing.actions[0].title);

		// Tapping Pause clears exoPlayer, and the rebuilt notification offers Play in the same
		// slot. Tapping Play brings the player back.
		tap(playing, 0);
		assertNull(PlayerService.exoPlayer);
		Notification paused = shadowOf(player).getLastForegroundNotification();
		assertEquals("Play", paused.actions[0].title);
		tap(paused, 0);
		assertNotNull(PlayerService.exoPlayer);

		// Action 1 stops the player, and the service stops itself rather than staying in the
		// foreground.
		tap(shadowOf(player).getLastForegroundNotification(), 1);
		assertNull(PlayerService.exoPlayer);
		assertTrue(shadowOf(player).isStoppedBySelf());

		// The header button stops a playing stream too.
		about.findViewById(R.id.btn_stream).performClick();
		runService();
		about.findViewById(R.id.btn_stream).performClick();
		// A second press on the header button while playing sends "fermer" in the "o" extra, and
		// delivering it clears exoPlayer.
		assertEquals("fermer", shadowOf(app).peekNextStartedService().getStringExtra("o"));
		runService();
		assertNull(PlayerService.exoPlayer);

		// The system restarts the service that it killed, with no intent: the stream plays again.
		player.onStartCommand(null, 0, 9);
		assertNotNull(PlayerService.exoPlayer);
	}

	/** The user taps an action of the stream's notification, which reaches the service through NotificationReceiver. */
	void tap(Notification notification, int action) throws Exception {
		// Sending the pending intent records an activity start. next() runs that activity, and
		// runService() delivers the service start it makes in turn.
		notification.actions[action].actionIntent.send();
		next();
		runService();
	}

	/** A call changes the phone's state, and the system sends PHONE_STATE. */
	void phone(int state) {
		// Sets the state TelephonyManager will report before the broadcast, so the app reads the
		// new state when it reacts during idle().
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, "71000000");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
	}

	@Test
	public void eachRingPausesTheStreamOnce() throws Exception {
		AproposActivity about = start(AproposActivity.class, null);
		about.findViewById(R.id.btn_stream).performClick();
		PlayerService player = runService();
		// A ring starts the service with a pause that clears exoPlayer.
		phone(TelephonyManager.CALL_STATE_RINGING);
		runService();
		assertNull(PlayerService.exoPlayer);
		// Going off-hook and back to idle queues no service start, so the stream does not resume
		// by itself.
		phone(TelephonyManager.CALL_STATE_OFFHOOK);
		phone(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(app).peekNextStartedService());

		// After the user resumes from the notification, a second ring pauses again and leaves
		// nothing more queued: one pause per ring.
		tap(shadowOf(player).getLastForegroundNotification(), 0);
		assertNotNull(PlayerService.exoPlayer);
		phone(TelephonyManager.CALL_STATE_RINGING);
		runService();
		assertNull(shadowOf(app).peekNextStartedService());
		assertNull(PlayerService.exoPlayer);
	}
}
