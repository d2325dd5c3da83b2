/*
 * Fills a grid with one cell per Radio entry, showing its label and image resource. The action
 * button switches to an Arabic label when the entry's package is installed on the device. getView
 * reads the constructor's list by position and asks getApplicationInstalled, which queries the
 * PackageManager reached through the stored context.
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

public class ApplicationAdapter extends BaseAdapter {
	private ArrayList<Radio> data;
	LayoutInflater inflater;
	Context context;

	public ApplicationAdapter(Context context, ArrayList<Radio> d) {

		this.data = d;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the Radio, so callers must index the list
		// themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;

		// A new cell is inflated on every call, so nothing from an earlier call's view carries
		// over.
		vi = inflater.inflate(R.layout.item_application_grid, null);

		

		TextView libelle = (TextView) vi
				.findViewById(R.id.libelle_application);
		TextView btn = (TextView) vi
				.findViewById(R.id.btn_telecharger);
		
		ImageView image = (ImageView) vi.findViewById(R.id.img_application);

		
		
		Radio temp = this.data.get(position);
		libelle.setText(temp.getLibelle());

		image.setImageResource(temp.getImage());
		
		// When the package is absent the button keeps whatever text the layout defines.
		if(this.getApplicationInstalled(temp.getPackageName())){
			btn.setText("تشغيل");
		}

		return vi;
	}
	
	boolean getApplicationInstalled(String uri) {
	    PackageManager pm = this.context.getPackageManager();
	    boolean app_installed = false;
	    try {
	        // getPackageInfo throws when no package with that name exists; any exception is caught
	        // and reported as not installed.
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (Exception e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
}
