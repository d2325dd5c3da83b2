/*
 * Lists podcasts from JSON objects, each row with a title and a favourite button that stores the
 * podcast in the local PodcastBDD store. When a row is drawn it looks up its id in that store and
 * hides the button if a record exists. Tapping the button inserts the record, shows a confirmation
 * toast, hides the button and sends an analytics event. That event goes through the tracker of the
 * Activity's application, so the Activity passed to the constructor must belong to an application
 * whose class is AppController.
 */
package com.lordeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.object.AppController;
import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;
import com.lordeza.radioculture.R;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PodcastAdapter extends BaseAdapter {
	private ArrayList<JSONObject> data;
	LayoutInflater inflater;
	Context context;
	Activity act;
	Handler myHandler = new Handler();
	public ImageLoader imageLoader;

	public PodcastAdapter(Context context, ArrayList<JSONObject> d,Activity act) {

		this.data = d;
		this.context = context;
		this.act=act;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = AppController.getInstance().getImageLoader();
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		final JSONObject localhash = this.data.get(position);
		View vi;

		vi = inflater.inflate(R.layout.item_podcast, null);

		CustomTextView libelle = (CustomTextView) vi
				.findViewById(R.id.libelle);

		try {
			libelle.setText(localhash.getString("title"));
			// A new PodcastBDD is created for each drawn row and shared with that row's click
			// listener.
			final PodcastBDD podcastBDD =new PodcastBDD(this.context);
			// A missing id throws here and skips the listener setup below, so the button stays
			// visible but does nothing.
			Podcast podcast =podcastBDD.getPodcastWithID(localhash.getInt("id"));
			// hide the favourite button when the podcast is already stored
			if(podcast!=null)
			vi.findViewById(R.id.add_favoris).setVisibility(View.GONE);
			
			vi.findViewById(R.id.add_favoris).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 Tracker t = ((AppController)PodcastAdapter.this.act.getApplication()).getTracker(
								    AppController.TrackerName.APP_TRACKER);
						try {
							// The record is built from id, title and audio; if any of these keys
							// is missing, nothing is inserted and the toast, hide and event steps
							// are skipped.
							Podcast podcast =new Podcast(localhash.getInt("id"),localhash.getString("title"),localhash.getString("audio"));
							podcastBDD.insertPodcast(podcast);
							Toast.makeText(context, "أضيف البودكاست إلى قائمتك المفضلة", Toast.LENGTH_LONG).show();
							// Hiding the button after a successful insert matches what getView
							// shows for stored podcasts, so this row offers no second tap.
							v.setVisibility(View.GONE);
							
							 // The event is sent only after the insert, toast and hide have run,
							 // so a failure here leaves the stored podcast in place.
							 t.send(new HitBuilders.EventBuilder()
				                .setCategory("Podcasts")
				                .setAction("Ajout aux favoris")
				                .setLabel(localhash.getString("title"))
				                .build());
							
						}catch(Exception e){}
							
					}
				});

		} catch (Exception e) {

		}

		return vi;
	}

	
	

	
}
