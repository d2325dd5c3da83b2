/*
 * Acts as a splash screen: Chargement counts to 100 in 30 ms steps, about three seconds, then
 * opens HomeActivity and closes this screen. Meanwhile onCreate handles GCM. It registers the
 * device when no id is stored; otherwise, if the server side is not marked done, it registers the
 * stored id with the app's server in a background task. A receiver for DISPLAY_MESSAGE_ACTION is
 * registered here and unregistered in onDestroy.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;

public class MainActivity extends Activity {

	/**
	 * Set only while the server registration runs; its onPostExecute clears it again.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	/**
	 * Static values passed along with the registration id to ServerUtilities.register.
	 */
	public static String name;
	public static String email;
	Chargement chargement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		chargement = new Chargement();
		chargement.execute();

		cd = new ConnectionDetector(getApplicationContext());

		name = "demo";

		email = "demo@mail.example";

		// Paired with unregisterReceiver in onDestroy; if the two fall out of step, the receiver
		// leaks or the unregister call throws.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
			} else {
				// Try to register again, but not in the UI thread.
				final Context context = this;
				// Server registration does network work, so it runs off the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						ServerUtilities.register(context, name, email, regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}

		Tracker t = ((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Demarrage");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	public void onDestroy() {
		// Cancelling here means the countdown's final step does not open HomeActivity once this
		// screen has been destroyed.
		chargement.cancel(true);
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
		finish();

	}

	public class Chargement extends AsyncTask<Void, Integer, Object> {
		int myProgress = 0;

		@Override
		protected Object doInBackground(Void... params) {
			// One step per 30 ms sleep, giving 100 steps in all; progress is published, but
			// onProgressUpdate does nothing with it.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(30);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Resets the count on the UI thread before the background loop starts.
			myProgress = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!isCancelled()) {
				Intent i = new Intent(MainActivity.this, HomeActivity.class);
				startActivity(i);
				chargement.cancel(true);
				MainActivity.this.finish();
			}
		}
	}

	/**
	 * Handles each DISPLAY_MESSAGE_ACTION broadcast, for as long as this screen is alive, by
	 * taking and then releasing a wake lock through WakeLocker.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// The start and stop reports go to Google Analytics as a pair around the screen's visible
		// lifetime.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
