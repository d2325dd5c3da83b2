/*
 * Shows the about screen: it records an analytics screen view named "Apropos", sets a fixed Arabic
 * heading and hooks the drawer layout to a toggle. Each resume rebuilds the right-hand menu and
 * the podcast player bar around the current views, and onStart and onStop report the visible
 * period to Google Analytics.
 */
package com.lordeza.radioculture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;

public class AproposActivity extends Activity{

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	PlayerPodcast podcastPlayer;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apropos);
		
		Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
		t.setScreenName("Apropos");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		((TextView)findViewById(R.id.libelle_menu)).setText("حول إذاعة تونس الثقافية");
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
		R.drawable.ic_launcher, R.string.hello_world, R.string.hello_world);
		drawerLayout.setDrawerListener(drawerToggle);	

	}
	
    @Override
    public void onResume() {
        super.onResume();
    	
        View menu_rigth = findViewById(R.id.menu_right);
		View header = findViewById(R.id.header);
		// Runs on every resume and needs drawerLayout set by onCreate; the new MenuRight is not
		// stored here.
		new MenuRight(drawerLayout,menu_rigth,header,this,this);
		
        // A fresh PlayerPodcast is made on each resume around the content view, replacing the
        // previous field value.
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
