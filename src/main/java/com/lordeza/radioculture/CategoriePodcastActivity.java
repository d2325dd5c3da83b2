/*
 * Lists the podcast categories already held in MenuRight.arrayMenuPdc and opens PodcastActivity
 * for the one tapped. The list is filled straight from that in-memory list in onCreate, so no
 * request is made and the progress indicator is hidden at once. Each resume rebuilds the
 * right-hand menu and the podcast player bar, and onStart and onStop report the visible period to
 * Google Analytics.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.CategorieAdapter;
import com.lordeza.object.AppController;
import com.lordeza.widget.CustomTextView;

import org.json.JSONObject;

public class CategoriePodcastActivity extends Activity{

	ListView list;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	PlayerPodcast podcastPlayer;
	private String tag_json_arry = "jarray_req";
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Reuses the home layout, which supplies the list, progress indicator, drawer and menu
		// views looked up below.
		setContentView(R.layout.activity_home);
		
		Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("PodcastCategorie");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
		R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);	
		
		((CustomTextView)findViewById(R.id.libelle_menu)).setText("التسجيلات");
		
		list=(ListView)findViewById(R.id.list);
		list.setClickable(false);
		
		// The adapter and the click handler share MenuRight.arrayMenuPdc, so a tapped position
		// indexes the same JSON object that row shows.
		CategorieAdapter menuAdapter=new CategorieAdapter(CategoriePodcastActivity.this,  MenuRight.arrayMenuPdc);
		list.setAdapter(menuAdapter);
	
		list.setVisibility(View.VISIBLE);
		findViewById(R.id.progress).setVisibility(View.GONE);
	
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	
		    	Intent intent = new Intent(getApplicationContext(), PodcastActivity.class);
		    	Bundle bundle=new Bundle();
		    	JSONObject categorie=MenuRight.arrayMenuPdc.get(position);
		    	try {
		    		// term_id becomes the "id" extra and name the "libelle" extra; a JSON error is
		    		// swallowed, so a missing term_id starts PodcastActivity with neither extra,
		    		// and a missing name with only the id.
		    		bundle.putString("id", categorie.getString("term_id"));
		    		bundle.putString("libelle", categorie.getString("name"));
				} catch (Exception e) {
				}
		    	intent.putExtras(bundle);
				startActivity(intent);
		    	
		    }
		  });
	}
	
    @Override
    public void onResume() {
        super.onResume();
    	
        View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		new MenuRight(drawerLayout,menu_rigth,header,this,this);
		
        podcastPlayer = new PlayerPodcast(findViewById(R.id.content),getApplicationContext());
       
    }
    
    
    
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
