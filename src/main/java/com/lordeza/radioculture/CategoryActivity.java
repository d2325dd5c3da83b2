/*
 * Shows one category's articles as a paged list, taking the category id and name from the
 * launching intent's extras. LoadContent fetches one page in the background, parses it as a JSON
 * array on the UI thread and appends it to arrayArticle, the list that backs ArticleAdapter. The
 * scroll listener asks for the next page when the last row shows, gated by the charger flag and a
 * cap of 10 pages. Tapping an article opens ArticleActivity with its fields, and the retry button
 * reruns the load. The drawer menu and podcast player are rebuilt on every onResume.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.ArticleAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements View.OnClickListener {


	private String tag_json_arry = "jarray_req";
	
	private DrawerLayout mDrawerLayout;
	/**
	 * Holds the JSON objects of every page loaded so far, in order; ArticleAdapter reads this same
	 * list, so appending and then calling notifyDataSetChanged refreshes the screen.
	 */
	ArrayList<JSONObject> arrayArticle;
	ArticleAdapter articleAdapter;
	PlayerPodcast podcastPlayer;
	ListView list;
	ListView listCategorie;
	/**
	 * Loading row shown below the articles; it is removed once no further page will be requested.
	 */
	View footer;
	private ActionBarDrawerToggle drawerToggle;
	
	/**
	 * One-based page number sent to the server; it goes up by one before each further load and
	 * never passes 10.
	 */
	int page = 1;
	String name;
	String code;
	/**
	 * True while a request is running or once paging has stopped for good; the scroll listener
	 * only starts a load when it is false.
	 */
	boolean charger = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		
		// Expects "id" (category code) and "libelle" (category name), which are read below.
		Bundle extra = getIntent().getExtras();
		
		
		
		
		
		arrayArticle = new ArrayList<JSONObject>();
		
		
		
		
		// Get tracker.
		Tracker t2 = ((AppController) this.getApplication()).getTracker(
				AppController.TrackerName.APP_TRACKER);
		t2.setScreenName("Categorie " + (extra.getString("libelle") ));
		t2.send(new HitBuilders.ScreenViewBuilder().build());
		
		
		
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_launcher, R.string.hello_world,
				R.string.hello_world);
		mDrawerLayout.setDrawerListener(drawerToggle);
		
		
		
		code = extra.getString("id");
		name = extra.getString("libelle");
		
		
		((CustomTextView)findViewById(R.id.libelle_menu)).setText(name);
		
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footer = layoutInflater.inflate(R.layout.fooet_list, null, false);
		
		
		list = (ListView) findViewById(R.id.list);
		list.setClickable(false);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		list.addFooterView(footer);
		articleAdapter = new ArticleAdapter(this, arrayArticle);
		list.setAdapter(articleAdapter);
		
		
		
		// The first page loads only when a network is connected; otherwise only the retry view is
		// shown.
		if (getConnexionInternet()) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.reessayer).setVisibility(View.GONE);
			new LoadContent().execute();
		} else {
			findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loading row at the end of the list is no article.
				if (position >= arrayArticle.size())
					return;
				Intent intent = new Intent(getApplicationContext(),
						ArticleActivity.class);
				Bundle bundle = new Bundle();
				
				// There is no header row, so a list position is also the index in arrayArticle.
				JSONObject map = arrayArticle.get(position);
				try {
					// If any key is missing, getString throws and the remaining keys are skipped,
					// but ArticleActivity still starts with the partial bundle.
					bundle.putString("code", map.getString("id")+ "");
					bundle.putString("title", map.getString("title")+ "");
					bundle.putString("content", map.getString("content")+ "");
					bundle.putString("date", map.getString("date")+ "");
					bundle.putString("image", map.getString("image")+ "");
					// The theme is the category name from the intent, not a field of the article
					// JSON.
					bundle.putString("theme", name);
					bundle.putString("url", map.getString("url")+ "");
					bundle.putString("audio", map.getString("audio")+ "");
				} catch (Exception ex) {
					
				}
				intent.putExtras(bundle);
				startActivity(intent);
				
				
			}
		});

		// Load the next page when the user scrolls near the end of the list
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Check if the last view is visible
					int lastVisible = view.getLastVisiblePosition();
					int numberOfItems = view.getCount();

					// lastVisible + 2 > count means the final row is visible: with 12 articles
					// plus the footer, count is 13, and only lastVisible 12 (the footer) gives 14
					// > 13.
					if ((lastVisible + 2 > numberOfItems) && !charger && page < 10) {
						// Set before execute so that further idle events cannot start a second
						// load for the same page.
						charger = true;
						page++;
						new LoadContent().execute();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		
		findViewById(R.id.reessayer).setOnClickListener(this);
		
		
	}

	

	@Override
	public void onResume() {
		super.onResume();
		View mMenuRight = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		// Builds the drawer menu from these views on each resume; the object is not kept.
		new MenuRight(mDrawerLayout, mMenuRight, header, this,
				CategoryActivity.this);

		podcastPlayer = new PlayerPodcast(findViewById(R.id.content),
				getApplicationContext());
	}


	/**
	 * Returns true only when an active network reports CONNECTED; no network, any other state, or
	 * any exception gives false.
	 */
	public boolean getConnexionInternet() {
		try {

			ConnectivityManager cnnxMng = (ConnectivityManager) getApplicationContext()
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cnnxMng.getActiveNetworkInfo();
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();

				if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
					return true;
				}
			}
		} catch (Exception e) {

		}

		return false;
	}
	

	/**
	 * Reads the code and page fields when doInBackground runs, so page must be set before execute.
	 */
	public class LoadContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Connexion c = new Connexion();
			// For code "7" and page 2 this builds "article_categorie.php?cat=7&page=2".
			String url = "article_categorie.php?cat="+code +"&page="+page;
			

			return c.getConnexion(url);
		}

		@Override
		protected void onPostExecute(String FileContents) {
			// Do the task in the UI Thread
			try {
				// A response that is not a JSON array throws here and goes to the catch block
				// below.
				JSONArray jsonarray = new JSONArray(FileContents);
				for (int i = 0; i < jsonarray.length(); i++) {
					arrayArticle.add(jsonarray.getJSONObject(i));
				}
				// Reopens paging for the scroll listener unless one of the checks below closes it
				// again.
				charger = false;
				// An empty first page means the category has no articles, so paging stops and a
				// long toast is shown.
				if (arrayArticle.size() == 0 && page== 1) {
					charger = true;
					list.removeFooterView(footer);
					Toast.makeText(
							getApplicationContext(),
							"لا توجد مقالات للعرض", Toast.LENGTH_LONG)
							.show();
				}
				// A page with fewer than 5 items is treated as the last; for example, page 3
				// returning 4 items stops paging, and so does reaching page 10.
				if (jsonarray.length() < 5 || page== 10) {
					charger = true;
					list.removeFooterView(footer);
				}

				articleAdapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				// On failure paging stops and the retry view appears; page keeps the failed
				// number, so retry asks for that same page.
				charger = true;
				list.removeFooterView(footer);

				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
				
			}

			// Runs after both success and failure.
			findViewById(R.id.progress).setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry repeats the start-up check: it loads only if a network is connected, and otherwise
		// keeps the retry view shown.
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
		}

	}



	@Override
	public void onStart() {
	      // Analytics activity start and stop are reported in pairs, in onStart and onStop.
	      super.onStart();
	      // Send the event in the onStart callback to have it accounted for.
	      GoogleAnalytics.getInstance(this).reportActivityStart(this);
	   }

	   @Override
	   public void onStop() {
	      super.onStop();
	      GoogleAnalytics.getInstance(this).reportActivityStop(this);
	   }
}
