/*
 * Shows the home screen: a list of articles topped by a header holding a banner pager, both filled
 * from one JSON reply that LoadContent fetches when a network is connected. onCreate wires up the
 * list, the drawer and the click handlers, then starts the first load. If the connection check or
 * the parse fails, the retry view appears, and clicking it repeats the same check and load. Once
 * slides arrive, CronBanner moves the pager every three seconds, reading the shared slide array
 * and pager fields that LoadContent sets before starting it. Tapping an article copies its JSON
 * fields into extras for ArticleActivity.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.ArticleAdapter;
import com.lordeza.adapter.BanniereAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.service.PlayerService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener {

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Backing list of the article adapter; LoadContent appends to it before notifying the adapter,
	 * and item clicks index into it.
	 */
	ArrayList<JSONObject> arrayArticle = new ArrayList<JSONObject>();
	ListView list;
	ArticleAdapter articleAdapter;
	View header;
	/**
	 * Slide array from the last load; CronBanner uses its length as its loop bound, so it must be
	 * set before a CronBanner is built.
	 */
	JSONArray response;
	ConnectionDetector cd;
	ViewPager awesomePager;
	CronBanner cron;
	PlayerPodcast podcastPlayer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Tracker t = ((AppController) getApplication())
				.getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Home");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_launcher, R.string.hello_world,
				R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so it can be added as a list header; LoadContent later finds the
		// banner pager inside it, and removes it when there are no slides.
		header = layoutInflater.inflate(R.layout.header_home, null, false);

		list = (ListView) findViewById(R.id.list);
		list.setClickable(false);
		articleAdapter = new ArticleAdapter(HomeActivity.this, arrayArticle);
		// The header goes in before setAdapter, so while it stays, list position 0 is the header
		// and articles start at position 1.
		list.addHeaderView(header);
		list.setAdapter(articleAdapter);

		// The spinner and the retry view are toggled in opposite ways: the spinner shows while a
		// load runs, and the retry view shows when no connection was found.
		if (getConnexionInternet()) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.reessayer).setVisibility(View.GONE);
			new LoadContent().execute();
		} else {
			findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getApplicationContext(),
						ArticleActivity.class);
				Bundle b = new Bundle();
				// the header may have been removed when there are no slides
				JSONObject article = arrayArticle.get(position
						- list.getHeaderViewsCount());
				// If a key is missing, the copying stops at that key, so later keys are absent
				// from the bundle and ArticleActivity still starts.
				try {
					b.putString("code", article.getString("id"));
					b.putString("title", article.getString("title"));
					b.putString("content", article.getString("content"));
					b.putString("theme", article.getString("categories"));
					b.putString("date", article.getString("date"));
					b.putString("image", article.getString("image"));
					b.putString("url", article.getString("url"));
					b.putString("audio", article.getString("audio"));
				} catch (Exception e) {
				}
				i.putExtras(b);
				startActivity(i);
			}
		});

		findViewById(R.id.ic_retour).setVisibility(View.GONE);
		findViewById(R.id.ic_menu).setVisibility(View.VISIBLE);
		findViewById(R.id.ic_menu).setOnClickListener(this);
		findViewById(R.id.reessayer).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		// A new menu and podcast player are built on every resume, bound to the views current at
		// that moment.
		new MenuRight(drawerLayout, menu_rigth, header, this, this);

		podcastPlayer = new PlayerPodcast(findViewById(R.id.content),
				getApplicationContext());
	}

	/**
	 * Returns true only when an active network exists and its state is CONNECTED; no active
	 * network, any other state, or any exception gives false.
	 */
	public boolean getConnexionInternet() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				NetworkInfo.State netInfo = activeNetInfo.getState();
				if (netInfo.compareTo(NetworkInfo.State.CONNECTED) == 0) {
					return true;
				}
			}
		} catch (Exception er) {
		}
		return false;
	}

	void loadHome() {

		// Requests the home feed through the shared Volley queue under the tag jobj_req; the reply
		// is only logged and errors are only printed, so nothing on screen changes.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				"http://www.station.example/app_mobile/accueil.php", null,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						Log.e("result", response.toString());

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();

					}
				}) {
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

	}

	/**
	 * Rotates the banner pager in the background, sending each next index to the UI thread and
	 * pausing three seconds between moves.
	 */
	class CronBanner extends AsyncTask<Void, Integer, String> {

		/**
		 * Read when the task is built, so awesomePager must already be set; the first publish
		 * repeats the page that is already showing.
		 */
		int Progress = awesomePager.getCurrentItem();

		@Override
		protected String doInBackground(Void... params) {

			// With zero slides the condition fails at once, and the task ends without publishing
			// anything.
			while (Progress < response.length()) {
				publishProgress(Progress);
				SystemClock.sleep(3000);
				// The next index comes from the pager's current page, so a manual swipe is
				// followed; with 3 slides and page 2 showing, the result 3 equals the length and
				// wraps to 0.
				Progress = awesomePager.getCurrentItem() + 1;
				if (Progress == response.length())
					Progress = 0;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			awesomePager.setCurrentItem(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	class LoadContent extends AsyncTask<Void, Void, String> {

		/**
		 * Fetches accueil.php through Connexion off the UI thread and passes the raw text on.
		 */
		protected String doInBackground(Void... params) {
			return new Connexion().getConnexion("accueil.php");
		}

		/**
		 * Runs on the UI thread; a parse failure or a missing key jumps to the retry view, yet the
		 * spinner is hidden and the list shown either way.
		 */
		protected void onPostExecute(final String responseAdmin) {
			try {
				JSONObject p = new JSONObject(responseAdmin);

				response = p.getJSONArray("slide");
				BanniereAdapter banniereAdapter = new BanniereAdapter(
						getApplicationContext(), response);
				awesomePager = (ViewPager) header
						.findViewById(R.id.view_pager_couverture);
				awesomePager.setAdapter(banniereAdapter);
				banniereAdapter.notifyDataSetChanged();
				// The loop never ends, so it runs on the thread pool: on the serial executor it
				// would hold up every later task of the app.
				cron = new CronBanner();
				cron.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// With no slides the banner header is dropped, so articles then start at list
				// position 0.
				if (response.length() == 0)
					list.removeHeaderView(header);

				JSONArray response_2 = p.getJSONArray("acceuil");

				// Starts at the slide count, so the first entries of acceuil are skipped: with 3
				// slides and 10 entries, entries 3 to 9 are appended.
				for (int i = response.length(); i < response_2.length(); i++) {

					arrayArticle.add(response_2.getJSONObject(i));

				}

				// The long toast appears only when both arrays are empty.
				if (response.length() == 0 && response_2.length() == 0)
					Toast.makeText(getApplicationContext(),
							"لا توجد مقالات للعرض", Toast.LENGTH_LONG).show();
				articleAdapter.notifyDataSetChanged();
			} catch (Exception er) {
				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.progress).setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Repeats the start-up connection check and load.
		case R.id.reessayer:
			if (getConnexionInternet()) {
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				findViewById(R.id.reessayer).setVisibility(View.GONE);
				new LoadContent().execute();
			} else {
				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
				findViewById(R.id.progress).setVisibility(View.GONE);
			}
			break;

		case R.id.ic_menu:
			drawerLayout.openDrawer(Gravity.END);
			break;

		}

	}

	public void onDestroy() {
		super.onDestroy();
		// Removes the notification posted under the PlayerService id when the home screen is
		// destroyed.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PlayerService.NOTIFICATION_ID);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the start to Google Analytics; it is paired with the stop report in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
