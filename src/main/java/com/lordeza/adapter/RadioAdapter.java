/*
 * Lists Radio entries as rows with a label, an image resource and a play or pause icon that
 * reflects each entry's playing flag. getView reads the list by position on every call, so a
 * change to a Radio's flag shows up once the list is redrawn.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.object.Radio;
import com.lordeza.radioculture.R;

import java.util.ArrayList;

public class RadioAdapter extends BaseAdapter {
	private ArrayList<Radio> data;
	LayoutInflater inflater;
	Context context;

	public RadioAdapter(Context context, ArrayList<Radio> d) {

		this.data = d;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the Radio, so callers index the list themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;

		// Each call inflates a fresh row, so the icon is always set from the current flag.
		vi = inflater.inflate(R.layout.item_application_list, null);

		

		TextView libelle = (TextView) vi
				.findViewById(R.id.libelle_application);
		ImageView btn = (ImageView) vi
				.findViewById(R.id.btn_play);
		
		ImageView image = (ImageView) vi.findViewById(R.id.img_application);

		
		
		Radio temp = this.data.get(position);
		libelle.setText(temp.getLibelle());

		image.setImageResource(temp.getImage());
		
		// Only the value 1 counts as playing; any other value shows the play icon.
		if(temp.getIsPlayed()==1)
			btn.setImageResource(R.drawable.btn_pause);
		else
			btn.setImageResource(R.drawable.btn_play);
		
		
		return vi;
	}
	
	/**
	 * Reports whether a package with the given name is installed, treating any exception from
	 * getPackageInfo as not installed.
	 */
	boolean getApplicationInstalled(String uri) {
	    PackageManager pm = this.context.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (Exception e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
	
}
