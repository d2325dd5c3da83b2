/*
 * Lists the favourite podcasts saved in local storage through PodcastBDD. Each onResume rereads
 * the stored Vector of Podcast, copies each title, code and url into a map in listItem, and shows
 * them through a SimpleAdapter whose rows show only the delete button. Tapping a row opens that
 * podcast in PlayerPodcast. Deleting a row removes it from the database and then, at the same
 * position, from arrayFavoris, PlayerPodcast.allPodcast and listItem, so these lists must keep the
 * same order. The drawer menu and the player are rebuilt on each resume.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class FavorisActivity extends Activity implements View.OnClickListener {

	ListView list;

	
	/**
	 * Replaced on each onResume with an adapter over a new listItem.
	 */
	SimpleAdapter favorisAdapter;
	/**
	 * Podcasts read from storage; index i matches row i of listItem.
	 */
	Vector<Podcast>  arrayFavoris;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	PlayerPodcast podcastPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);

		
		// Get tracker.
		Tracker t2 = ((AppController) this.getApplication()).getTracker(
				AppController.TrackerName.APP_TRACKER);
		t2.setScreenName("Favoris");
		t2.send(new HitBuilders.ScreenViewBuilder().build());

		// Hides the category label and the categories view on this screen.
		findViewById(R.id.libelle_menu).setVisibility(View.GONE);
		findViewById(R.id.categories).setVisibility(View.GONE);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_launcher, R.string.hello_world,
				R.string.hello_world);
		mDrawerLayout.setDrawerListener(drawerToggle);

		list = (ListView) findViewById(R.id.list);
		list.setClickable(false);

		// The listener reads the listItem and podcastPlayer fields when a row is tapped, so it
		// uses the objects made by the latest onResume.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				HashMap<String, String> map = listItem.get(position);
				podcastPlayer.openPodcast(map.get("libelle"),
						map.get("url"));
			}
		});

		

	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		View mMenuRight = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuRight(mDrawerLayout, mMenuRight, header, this,FavorisActivity.this);


		// Rereads storage on every resume, so favourites changed on another screen show up on
		// return.
		PodcastBDD podcastBDD = new PodcastBDD(getApplicationContext());
		arrayFavoris = podcastBDD.getAllPodcast();

		listItem = new ArrayList<HashMap<String, String>>();
		// Binds each map's "libelle" value to the R.id.libelle text view in item_podcast.
		favorisAdapter = new SimpleAdapter(FavorisActivity.this,
				listItem, R.layout.item_podcast, new String[] { "libelle"},
				new int[] {R.id.libelle}) {
			
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				
				// super.getView fills the title; the lines below swap the add button for the
				// delete button.
				View v = super.getView(position, convertView, parent);
				
				v.findViewById(R.id.add_favoris).setVisibility(View.GONE);
				v.findViewById(R.id.dell_favoris).setVisibility(View.VISIBLE);
				
				v.findViewById(R.id.dell_favoris).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PodcastBDD podcastBDD = new PodcastBDD(getApplicationContext());
						// "code" holds the podcast code as text, for example 42 stored as "42",
						// and is parsed back to an int for the delete.
						podcastBDD.removePodcastWithID(Integer.parseInt(listItem.get(position).get("code")));
						// The position is the one the row was bound with; notifyDataSetChanged
						// then rebinds the rows, so the rows after it get their new positions.
						arrayFavoris.remove(position);
						PlayerPodcast.allPodcast.remove(position);
						listItem.remove(position);
						favorisAdapter.notifyDataSetChanged();
						// Shows the empty-list toast again when the last favourite is deleted.
						if(listItem.size() == 0)
						{
							Toast.makeText(
									getApplicationContext(),
									"لا توجد بودكاست للعرض", Toast.LENGTH_LONG)
									.show();					}
					}
				});
				
				
				
				return v;
			}
		};
		
		list.setAdapter(favorisAdapter);

		if (arrayFavoris.size() == 0) {
			Toast.makeText(
					getApplicationContext(),
					"لا توجد بودكاست للعرض", Toast.LENGTH_LONG)
					.show();

		}
		else
		{
			// Copies each stored podcast into a row map; concatenating with "" turns the code into
			// text, and a null url becomes "null".
			for (int i = 0; i < arrayFavoris.size(); i++) {
				Podcast map = arrayFavoris.elementAt(i);
				HashMap<String, String> item = new HashMap<String, String>();
				
				item.put("libelle", map.getTitre());
				item.put("code", map.getCode()+"");
				item.put("url", map.getUrl()+"");
				listItem.add(item);
				
			}
		}
		
		// The adapter was set while listItem was still empty, so it must be told that rows were
		// added.
		favorisAdapter.notifyDataSetChanged();

		
		podcastPlayer = new PlayerPodcast(findViewById(R.id.content),
				getApplicationContext());
	}

	

	/**
	 * Returns true only when an active network reports CONNECTED; any failure gives false.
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
	 * Row maps with the keys "libelle", "code" and "url", in the same order as arrayFavoris.
	 */
	ArrayList<HashMap<String, String>> listItem;
	/**
	 * A BaseAdapter over a Vector of Podcast that inflates a new row on each getView call instead
	 * of reusing convertView.
	 */
	public class FavorisAdapter extends BaseAdapter {
		

	

		Handler myHandler = new Handler();
		private Vector<Podcast> data;
		Context context;
		LayoutInflater inflater;
		// Imageloader to load images
		public ImageLoader imageLoader;

		public FavorisAdapter(Context ctx, Vector<Podcast> items) {
			data = items;
			context = ctx;
			inflater = LayoutInflater.from(ctx);
			imageLoader = AppController.getInstance().getImageLoader();

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Podcast.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Podcast localhash = data.get(position);

			final View vi;

			vi = inflater.inflate(R.layout.item_podcast, null);

			CustomTextView libelle = (CustomTextView) vi
					.findViewById(R.id.libelle);

			try {

				libelle.setText(localhash.getTitre());

				
				PodcastBDD podcastBDD = new PodcastBDD(context);
				podcastBDD.getPodcastWithID(localhash.getCode());
				
				vi.findViewById(R.id.add_favoris).setVisibility(View.GONE);
				vi.findViewById(R.id.dell_favoris).setVisibility(View.VISIBLE);
				
				// Deletes by the podcast's own code, then removes the item at this position from
				// arrayFavoris and refreshes favorisAdapter, the SimpleAdapter field.
				vi.findViewById(R.id.dell_favoris).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PodcastBDD podcastBDD = new PodcastBDD(context);
						podcastBDD.removePodcastWithID(localhash.getCode());
						arrayFavoris.remove(position);
						favorisAdapter.notifyDataSetChanged();
					}
				});

			} catch (Exception ex) {
			}

			return vi;
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Does no background work; after it runs, the progress view is hidden and the list is shown.
	 */
	public class LoadContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String FileContents) {
			// Do the task in the UI Thread

			findViewById(R.id.progress).setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	  @Override
	  public void onPause() {
		  super.onPause();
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
