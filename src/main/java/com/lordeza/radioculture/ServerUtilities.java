package com.lordeza.radioculture;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device on the app's server. The address is CommonUtilities.SERVER_URL unless the
 * system property radioculture.server_url names another one.
 */
public final class ServerUtilities {

	/**
	 * Posts name, email and regId to the server. On success the device is marked registered
	 * through GCMRegistrar. Each step is reported through CommonUtilities.displayMessage.
	 */
	static void register(Context context, String name, String email, String regId) {
		CommonUtilities.displayMessage(context, "Registering device on server");
		try {
			String body = "name=" + URLEncoder.encode(name, "UTF-8") + "&email="
					+ URLEncoder.encode(email, "UTF-8") + "&regId=" + URLEncoder.encode(regId, "UTF-8");
			URL url = new URL(System.getProperty("radioculture.server_url", CommonUtilities.SERVER_URL));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status != HttpURLConnection.HTTP_OK)
				throw new Exception("Post failed with error code " + status);
			GCMRegistrar.setRegisteredOnServer(context, true);
			CommonUtilities.displayMessage(context, "Device registered on server");
		} catch (Exception e) {
			CommonUtilities.displayMessage(context, "Could not register device on server: " + e.getMessage());
		}
	}
}
