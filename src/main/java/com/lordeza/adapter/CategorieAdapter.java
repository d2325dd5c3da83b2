package com.lordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordeza.radioculture.R;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * List adapter over category JSON objects, one row per category showing its "name".
 */
public class CategorieAdapter extends BaseAdapter {
	private ArrayList<JSONObject> data;
	LayoutInflater inflater;

	public CategorieAdapter(Context context, ArrayList<JSONObject> d) {
		this.data = d;
		this.inflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.item_categorie, null);
		// A category without a name shows an empty row.
		((CustomTextView) vi.findViewById(R.id.libelle)).setText(this.data.get(position).optString("name"));
		return vi;
	}
}
