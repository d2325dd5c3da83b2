/*
 * Builds article rows from JSON objects, choosing between two mirrored layouts by position and
 * filling in title, category, a trimmed date and a thumbnail. The thumbnail is fetched through the
 * shared Volley ImageLoader from AppController. It is set as the image view's background when the
 * bitmap arrives, which can be after getView has returned. Every field read sits in one try block,
 * so a missing key stops filling at that point and leaves the remaining fields at their layout
 * defaults.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordeza.object.AppController;
import com.lordeza.radioculture.R;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleAdapter extends BaseAdapter {
	private ArrayList<JSONObject> data;
	LayoutInflater inflater;
	public ImageLoader imageLoader;

	public ArticleAdapter(Context context, ArrayList<JSONObject> d) {

		this.data = d;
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

		JSONObject localhash = this.data.get(position);
		View vi;
		// Even positions use the right-hand layout and odd ones the left, so rows alternate: 0 and
		// 2 right, 1 and 3 left.
		if (position % 2 == 0)
			vi = inflater.inflate(R.layout.item_article_right, null);
		else
			vi = inflater.inflate(R.layout.item_article_left, null);

		CustomTextView libelle = (CustomTextView) vi.findViewById(R.id.libelle);
		CustomTextView date = (CustomTextView) vi.findViewById(R.id.date);
		CustomTextView categorie = (CustomTextView) vi
				.findViewById(R.id.categorie);

		final ImageView thumb_image = (ImageView) vi.findViewById(R.id.image);

		try {
			libelle.setText(localhash.getString("title"));

			categorie.setText(localhash.getString("categories"));
			// date
			String datestr1 = localhash.getString("date");
			String datestr="";
			// Keeps only the text before the first space, e.g. "day time" becomes "day"; a value
			// with no space yields an empty date.
			int iend = datestr1.indexOf(" ");
			if (iend != -1) {
				datestr= datestr1.substring(0, iend);
			}
			date.setText(datestr);
			// image
			String imagepath = localhash.getString("image");

			// re-read the URL bytes as ISO-8859-1 on older platforms
			if (Build.VERSION.SDK_INT <= 18) {
				// ASCII-only URLs come out unchanged, while a non-ASCII character such as é
				// becomes two characters.
				byte[] ptext = imagepath.getBytes("UTF-8");
				imagepath = new String(ptext, "ISO-8859-1");
			}

			// An empty path skips the request, and the thumbnail keeps its layout background.
			if (!imagepath.equals(""))
				imageLoader.get(imagepath, new ImageLoader.ImageListener() {

					public void onErrorResponse(VolleyError error) {

					}

					// Volley may call this once immediately with an empty container and again when
					// loading finishes, hence the null bitmap check.
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							BitmapDrawable ob = new BitmapDrawable(
									response.getBitmap());
							thumb_image.setBackgroundDrawable(ob);
						}

					}
				});

		} catch (Exception e) {

		}

		return vi;
	}
}
