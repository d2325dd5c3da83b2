package com.lordeza.object;

import android.text.format.Time;

import java.io.Serializable;

/**
 * The wake-up alarm saved in "alarm.serial". Time is not Serializable, so the hour and the
 * minute are kept and a Time is handed back.
 */
public class Alarm implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private int hour;
	private int minute;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Time getHeure() {
		Time t = new Time();
		t.hour = hour;
		t.minute = minute;
		return t;
	}

	public void setHeure(Time heure) {
		hour = heure.hour;
		minute = heure.minute;
	}
}
