/*
 * Shows a paged list of podcasts for one category, or for all of them when no category id arrives
 * in the launch extras. LoadContent fetches one page at a time in the background and appends its
 * JSON objects to arrayArticle, the list that podcastAdapter displays. The fields page and charger
 * are shared between the scroll listener, the retry button and LoadContent, and together they
 * decide when the next page may be requested. Tapping a row plays it through the PlayerPodcast
 * built in onResume and sends an analytics event, while the category list relaunches this screen
 * for another category.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.CategorieAdapter;
import com.lordeza.adapter.PodcastAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Connexion;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastActivity extends Activity implements View.OnClickListener{

	private String tag_json_arry = "jarray_req";
	/**
	 * Page number sent with the next request; it starts at 1 and the scroll listener never raises
	 * it past 10.
	 */
	int page=1;
	/**
	 * Acts as a lock on loading: while it is true, scrolling to the end starts no request, either
	 * because one is in flight or because no more pages remain.
	 */
	boolean charger=false;
	ListView list,listCategorie;
	ArrayList<JSONObject> arrayArticle = new ArrayList<JSONObject>();
	PodcastAdapter podcastAdapter;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	Activity act;
	View footer;
	/**
	 * The category id sent as cat, empty when no extras arrive; name is the default label used for
	 * the analytics screen name.
	 */
	String code="",name="كل التسجيلات ";
	/**
	 * Rebuilt in each onResume, which runs before the list can receive a tap.
	 */
	PlayerPodcast podcastPlayer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		setContentView(R.layout.activity_home);
		Bundle b=getIntent().getExtras();
    	Tracker t=((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
    	// Uses the category label from the extras when present, otherwise the default name.
    	t.setScreenName("Podcast "+(b!=null?b.getString("libelle"):name));
    	t.send(new HitBuilders.ScreenViewBuilder().build());
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);
		if(b!=null){
			code=b.getString("id");
			name=b.getString("libelle");
		}
		((CustomTextView)findViewById(R.id.libelle_menu)).setText("التسجيلات");
		// Inflated once and added as the list's last row to show loading; it is removed when no
		// more pages will come.
		footer=((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fooet_list, null, false);
		list=((ListView)findViewById(R.id.list));
		list.setClickable(false);
		list.addFooterView(footer);
		podcastAdapter=new PodcastAdapter(PodcastActivity.this, arrayArticle,act);
		list.setAdapter(podcastAdapter);
		// With no connection the request is not started and only the retry button is shown.
		if(getConnexionInternet()){
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			findViewById(R.id.reessayer).setVisibility(View.GONE);
			new LoadContent().execute();
		}
		else{
			findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
		listCategorie=((ListView)findViewById(R.id.list_categories));
		listCategorie.setClickable(false);
		CategorieAdapter menuAdapter=new CategorieAdapter(PodcastActivity.this, MenuRight.arrayMenuPdc); 
		listCategorie.setAdapter(menuAdapter);
		listCategorie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens a new instance of this screen with the chosen category's term_id and name
				// as its extras.
				Intent i=new Intent(getApplicationContext(), PodcastActivity.class);
				Bundle b=new Bundle();
				JSONObject map=   MenuRight.arrayMenuPdc.get(position);
				// If either key is missing the exception is swallowed and the intent is sent
				// without that extra.
				try{
				b.putString("id", map.getString("term_id"));
				b.putString("libelle", map.getString("name"));
				}catch (Exception e) {
				}
				i.putExtras(b);
				startActivity(i);
				listCategorie.setVisibility(View.GONE);
			}
		});
		((ListView)findViewById(R.id.list)).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is checked only once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

		            // The footer counts in getCount, so with 10 podcasts count is 11 and a last
		            // visible index of 10 gives 12 > 11, which starts a load.
		            int lastvisibleItem = view.getLastVisiblePosition(); // Get last visible
		                                                                 // array index
		            int count = view.getCount();

		            // near the end of the list: load the next page
		            if (lastvisibleItem + 2 > count && charger==false ) {
		                                   
		            	// charger is set before page is raised so that a second idle event cannot
		            	// start the same page twice.
		            	if(page<10){
		            		charger=true;
		            		page++;
		            		new LoadContent().execute();
		            	}
		            
		            }
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		((ListView)findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The loading row at the end of the list is no podcast.
				if(position>=arrayArticle.size())
					return;
		    	Tracker t=((AppController) act.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
				JSONObject map=   arrayArticle.get(position);
				try {
					
					// Both the title and the audio URL must be present; if either is missing,
					// playback and the event are skipped together.
					podcastPlayer.openPodcast( map.getString("title"), map.getString("audio"));
					t.send(new HitBuilders.EventBuilder().setCategory("Podcasts")
			                .setAction("Podcast Player")
			                .setLabel(map.getString("title"))
			                .build());
				} catch (Exception e) {
				}
			}
		});
		findViewById(R.id.reessayer).setOnClickListener(this);
		findViewById(R.id.categories).setOnClickListener(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		View menu_rigth=findViewById(R.id.menu_right);
		View header=findViewById(R.id.header);
		new MenuRight(drawerLayout, menu_rigth,header,PodcastActivity.this,PodcastActivity.this);
		podcastPlayer=new PlayerPodcast(findViewById(R.id.content), getApplicationContext());
	}
	public class LoadContent extends AsyncTask<Void,Void,String> {
		@Override
		protected String doInBackground(Void... params) {
			// The response text is handed back to onPostExecute on the UI thread, where it is
			// parsed.
			return new Connexion().getConnexion("podcasts_categorie.php?cat="+code+"&page="+page);
			}
		@Override
		protected void onPostExecute(String result) {
			try {
				// A result that is not a JSON array lands in the catch below.
				JSONArray response=new JSONArray(result);
	        	for(int i=0;i<response.length();i++)
	        		arrayArticle.add(response.getJSONObject(i));
				// Unlocks loading, but the checks below lock it again when this was the last page.
				charger=false;
				// An empty first page means the category has nothing to list, so the footer goes
				// and a message is shown.
				if(arrayArticle.size()==0&&page==1){
					charger=true;
					list.removeFooterView(footer);
					Toast.makeText(getApplicationContext(),"لا توجد تسجيلات للعرض", Toast.LENGTH_LONG).show();
				}
				// Pages hold up to 10 items, so a page of 7 means nothing follows; page 10 is the
				// cap the scroll listener keeps.
				if(response.length()<10||page==10){
					charger=true;
					list.removeFooterView(footer);
				}
				podcastAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// On failure loading stays locked and the retry button is the only way to ask
				// again.
				charger=true;
				list.removeFooterView(footer);
				findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
				Log.e("exception", " " + e);
			}
			// Runs on success and on failure, so the spinner never stays after a response.
			findViewById(R.id.progress).setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		}
	
	/**
	 * True only when there is an active network whose state is CONNECTED; any exception while
	 * asking counts as offline.
	 */
	public boolean getConnexionInternet() {
		try {
		final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			final NetworkInfo.State etat = activeInfo.getState();
			if (etat.compareTo(NetworkInfo.State.CONNECTED) == 0) {
				return true;
			} 
		} 
		}catch (Exception e) {
		}
		return false;
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reessayer:
				if(getConnexionInternet()){
					findViewById(R.id.progress).setVisibility(View.VISIBLE);
					findViewById(R.id.reessayer).setVisibility(View.GONE);
					// Requests the current value of page again; it was already raised when the
					// failed load started.
					new LoadContent().execute();
				}
				else{
					findViewById(R.id.reessayer).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);
				}
			break;
			
		case R.id.categories:
			// Toggles the category list; picking a category also hides it.
			if(listCategorie.getVisibility()==View.VISIBLE){
				listCategorie.setVisibility(View.GONE);
			}
			else{
			listCategorie.setVisibility(View.VISIBLE);
			}
			break;
		}
		}
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with reportActivityStop so analytics sees when this screen starts and stops.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}


}
