package com.lordeza.object;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET on the web service. The base is Const.URL_WEB unless the system property
 * radioculture.url_web names another one.
 */
public class Connexion {

	/**
	 * Returns the body of a GET on the base URL + page, read as UTF-8, or null on any failure
	 * (no connection, a status other than 200, an unreadable body).
	 */
	public String getConnexion(String page) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(System.getProperty("radioculture.url_web", Const.URL_WEB) + page);
			connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
