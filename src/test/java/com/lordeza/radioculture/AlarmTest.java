/*
 * Robolectric tests of the alarm feature: AlarmeActivity's settings screen, the alarm it schedules
 * through AlarmManager, and ReveilActivity's ringing screen with its snooze and close buttons. The
 * helpers read the next pending alarm from the shadow AlarmManager, switch the settings on and
 * type into its fields. Several tests clear AlarmeActivity.alarm before starting a screen, so the
 * saved alarm has to be read back from its file as a new process would.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.EditText;
import android.widget.Switch;

import com.lordeza.service.PlayerService;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class AlarmTest extends AppTest {

	ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** The next alarm that the app scheduled, as a calendar. */
	Calendar scheduled() {
		ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
		// Every alarm the app sets must be RTC_WAKEUP, so triggerAtTime is wall-clock time that
		// converts straight to a Calendar.
		assertEquals(AlarmManager.RTC_WAKEUP, next.type);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(next.triggerAtTime);
		return at;
	}

	/**
	 * The arrows and OK only respond once the switch is on, so most tests start from here.
	 */
	static AlarmeActivity switchedOn() {
		AlarmeActivity settings = start(AlarmeActivity.class, null);
		((Switch) settings.findViewById(R.id.switch1)).setChecked(true);
		return settings;
	}

	static void type(AlarmeActivity settings, int id, String value) {
		((EditText) settings.findViewById(id)).setText(value);
	}

	/** Snooze on the ringing screen: the alarm rings again five minutes from now, to the minute. */
	Calendar snooze(ReveilActivity wake) {
		long before = System.currentTimeMillis();
		wake.findViewById(R.id.susp).performClick();
		Calendar at = scheduled();
		// The lower bound leaves room for the time being cut down to the whole minute. For
		// example, clicked at 10:02:40, an alarm at 10:07:00 is above 10:06:40 and not past about
		// 10:07:40.
		assertTrue(at.getTimeInMillis() > before + 4 * 60000 && at.getTimeInMillis() <= System.currentTimeMillis() + 5 * 60000);
		return at;
	}

	@Test
	public void settingsStepOnAndSaveTheScheduledAlarm() {
		AlarmeActivity settings = start(AlarmeActivity.class, null);
		// With no saved alarm the screen shows 07:30, and the arrows stay disabled until the
		// switch is on.
		assertEquals("07", text(settings, R.id.heure));
		assertEquals("30", text(settings, R.id.minute));
		assertFalse(settings.findViewById(R.id.flech1).isClickable());
		((Switch) settings.findViewById(R.id.switch1)).setChecked(true);
		assertTrue(settings.findViewById(R.id.btn_ok).isClickable());

		// flech1 steps the hour up (07 to 08) and flech4 steps the minute down (30 to 29).
		settings.findViewById(R.id.flech1).performClick();
		settings.findViewById(R.id.flech4).performClick();
		assertEquals("08", text(settings, R.id.heure));
		assertEquals("29", text(settings, R.id.minute));
		settings.findViewById(R.id.btn_ok).performClick();
		Calendar at = scheduled();
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(29, at.get(Calendar.MINUTE));
		// The toast uses the day of the month of the time actually scheduled.
		assertEquals("Alarme programm\u00e9 le " + at.get(Calendar.DAY_OF_MONTH) + " a 8:29", ShadowToast.getTextOfLatestToast());

		// As in a new process: the alarm comes back from its file.
		AlarmeActivity.alarm = null;
		AlarmeActivity again = start(AlarmeActivity.class, null);
		assertEquals("08", text(again, R.id.heure));
		assertEquals("29", text(again, R.id.minute));
		assertTrue(((Switch) again.findViewById(R.id.switch1)).isChecked());

		// Switched off, the alarm rings no more, and stays off in a new process.
		((Switch) again.findViewById(R.id.switch1)).setChecked(false);
		// Unchecking cancels the pending alarm at once, without OK being pressed.
		assertNull(alarms().getNextScheduledAlarm());
		AlarmeActivity.alarm = null;
		assertFalse(((Switch) start(AlarmeActivity.class, null).findViewById(R.id.switch1)).isChecked());
	}

	@Test
	public void arrowsWrapAndTypedValuesAreCheckedAndPadded() {
		AlarmeActivity settings = switchedOn();
		// The arrows wrap at both ends: hour 23 up gives 00 and back down gives 23, minute 59 up
		// gives 00 and back down gives 59, and the stored alarm follows each press.
		type(settings, R.id.heure, "23");
		settings.findViewById(R.id.flech1).performClick();
		assertEquals("00", text(settings, R.id.heure));
		settings.findViewById(R.id.flech3).performClick();
		assertEquals("23", text(settings, R.id.heure));
		type(settings, R.id.minute, "59");
		settings.findViewById(R.id.flech2).performClick();
		assertEquals("00", text(settings, R.id.minute));
		settings.findViewById(R.id.flech4).performClick();
		assertEquals(59, AlarmeActivity.alarm.getHeure().minute);
		assertEquals(23, AlarmeActivity.alarm.getHeure().hour);

		// A typed hour above 23 or minute above 59 is replaced by 00.
		type(settings, R.id.heure, "25");
		type(settings, R.id.minute, "75");
		assertEquals("00", text(settings, R.id.heure));
		assertEquals("00", text(settings, R.id.minute));
		// A single typed digit is padded to two when focus leaves the field, and the stored hour
		// takes the new value.
		settings.findViewById(R.id.heure).requestFocus();
		type(settings, R.id.heure, "7");
		settings.findViewById(R.id.minute).requestFocus();
		assertEquals("07", text(settings, R.id.heure));
		assertEquals(7, AlarmeActivity.alarm.getHeure().hour);

		// A tap clears the minute field; an hour arrow then keeps the stored minute.
		settings.findViewById(R.id.minute).performClick();
		settings.findViewById(R.id.flech1).performClick();
		assertEquals(8, AlarmeActivity.alarm.getHeure().hour);
		assertEquals(0, AlarmeActivity.alarm.getHeure().minute);
	}

	@Test
	public void okSchedulesTheNextOccurrenceTodayOrTomorrow() {
		AlarmeActivity settings = switchedOn();
		// One hour back must land tomorrow and one hour ahead today; both must fall within the
		// next 24 hours at the typed hour and minute.
		for (int hours : new int[] { -1, 1 }) {
			Calendar wanted = Calendar.getInstance();
			wanted.add(Calendar.HOUR_OF_DAY, hours);
			type(settings, R.id.heure, String.format("%02d", wanted.get(Calendar.HOUR_OF_DAY)));
			type(settings, R.id.minute, String.format("%02d", wanted.get(Calendar.MINUTE)));
			settings.findViewById(R.id.btn_ok).performClick();
			Calendar at = scheduled();
			long now = System.currentTimeMillis();
			assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= now + 24 * 3600 * 1000L);
			assertEquals(wanted.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
			assertEquals(wanted.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
		}

		// A time picked in a TimePicker is shown and scheduled at once.
		settings.onTimeSet(null, 6, 45);
		assertEquals("06", text(settings, R.id.heure));
		assertEquals("45", text(settings, R.id.minute));
		assertEquals(45, scheduled().get(Calendar.MINUTE));
	}

	@Test
	public void ringingInANewProcessStartsTheStreamAndSchedulesFromTheSavedAlarm() throws Exception {
		AlarmeActivity settings = switchedOn();
		type(settings, R.id.heure, "05");
		type(settings, R.id.minute, "07");
		settings.findViewById(R.id.btn_ok).performClick();
		AlarmeActivity.alarm = null;
		ShadowAlarmManager alarms = alarms();
		// Firing the pending alarm, then idling and handing the service its start, should start
		// the stream and open the ringing screen.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		runService();
		assertNotNull(PlayerService.exoPlayer);
		ReveilActivity wake = (ReveilActivity) next();
		assertEquals("05:07", text(wake, R.id.timer));
		// Close reschedules the same 05:07 for tomorrow.
		wake.findViewById(R.id.close).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Calendar at = scheduled();
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(5, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(7, at.get(Calendar.MINUTE));

		// A ringing screen opened without the in-memory alarm can still snooze, which stops the
		// stream and finishes the screen.
		AlarmeActivity.alarm = null;
		wake = start(ReveilActivity.class, null);
		snooze(wake);
		runService();
		assertNull(PlayerService.exoPlayer);
		assertTrue(wake.isFinishing());
	}

	@Test
	public void snoozeAnHourAfterTheAlarmRingsFromNowAndCloseRingsTomorrowThen() {
		AlarmeActivity settings = switchedOn();
		// The alarm time is an hour ago, so the snooze is counted from now, not from the alarm
		// time.
		Calendar rang = Calendar.getInstance();
		rang.add(Calendar.HOUR_OF_DAY, -1);
		type(settings, R.id.heure, String.format("%02d", rang.get(Calendar.HOUR_OF_DAY)));
		type(settings, R.id.minute, String.format("%02d", rang.get(Calendar.MINUTE)));
		Calendar snoozed = snooze(start(ReveilActivity.class, null));

		ReveilActivity wake = start(ReveilActivity.class, null);
		// The ringing screen shows the snoozed time, and close then puts that snoozed time on
		// tomorrow.
		assertEquals(String.format("%02d:%02d", snoozed.get(Calendar.HOUR_OF_DAY), snoozed.get(Calendar.MINUTE)), text(wake, R.id.timer));
		wake.findViewById(R.id.close).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Calendar at = scheduled();
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(snoozed.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
		assertEquals(snoozed.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
	}
}
