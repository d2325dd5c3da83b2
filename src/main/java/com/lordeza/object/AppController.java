/*
 * Application object that builds its shared networking and analytics objects lazily, on first use.
 * getRequestQueue makes the one Volley queue, getImageLoader wraps that same queue with a small
 * in-memory bitmap cache, and addToRequestQueue tags each request before queuing it. getInstance
 * returns the object stored in onCreate, so it gives null until the application has been created.
 * Trackers are made once per TrackerName and kept in a map for later calls.
 */
package com.lordeza.object;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application (the manifest's android:name): one Volley request queue, an ImageLoader with a
 * memory cache, and one analytics tracker per TrackerName.
 */
public class AppController extends Application {

	private static final String TAG = AppController.class.getSimpleName();
	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER
	}

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// A memory cache of up to 20 images, keyed by the loader's request key.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to this class's simple name, so every queued request
		// carries some tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		// Only the first request for an id builds a tracker; later calls return the one in the
		// map. Every id is built with the same PROPERTY_ID.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
