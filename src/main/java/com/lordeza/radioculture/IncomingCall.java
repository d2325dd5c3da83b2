/*
 * Pauses radio playback when a call starts ringing, by sending a pause command to PlayerService
 * from the call-state listener this receiver registers.
 */
package com.lordeza.radioculture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lordeza.service.PlayerService;

/**
 * The first broadcast registers the one call-state listener of the process with the telephony
 * service; later broadcasts find it in place.
 */
public class IncomingCall extends BroadcastReceiver {

	Context con;
	/**
	 * Static, so it outlives each receiver instance, and the null check lets only one listener be
	 * registered per process.
	 */
	static MyPhoneStateListener PhoneListener;

	public void onReceive(Context context, Intent intent) {
		// The listener is an inner class, so it starts the service through the con of the receiver
		// instance that created it.
		this.con = context;

		try {

			TelephonyManager tmgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (PhoneListener == null) {
			PhoneListener = new MyPhoneStateListener();

			tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}

		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}

	}

	private class MyPhoneStateListener extends PhoneStateListener {

		public void onCallStateChanged(int state, String incomingNumber) {
			Log.d("MyPhoneListener", state + "   incoming no:"
					+ incomingNumber);

			// pause playback while the phone is ringing
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				try {
					// The pause command is sent only while a player exists, so a ring with no
					// player starts no service.
					if(PlayerService.exoPlayer!=null){
					Bundle b2 = new Bundle();
					b2.putString("o", "pause");
					Intent playerService = new Intent(con, PlayerService.class);
					playerService.putExtras(b2);
					con.startService(playerService);
					}
				} catch (Exception r) {
					Log.e("Phone Receive Error", " " + r);
				}
			}

		}
	}
}
