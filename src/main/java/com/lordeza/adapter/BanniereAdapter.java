/*
 * Pages a header carousel over a JSONArray of articles, one page per element, each showing a title
 * and a Volley-loaded image. instantiateItem inflates the page, adds it to the ViewPager and
 * returns the view itself as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes the view again. Tapping a page copies the article's fields into a Bundle and
 * starts ArticleActivity with them. No pager state is saved or restored.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordeza.object.AppController;
import com.lordeza.radioculture.ArticleActivity;
import com.lordeza.radioculture.R;
import com.lordeza.widget.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanniereAdapter extends PagerAdapter {
	JSONArray bmp;
	Context context;
	LayoutInflater inflater;
	public ImageLoader imageLoader;

	public BanniereAdapter(Context context, JSONArray bmp) {
		this.bmp = bmp;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = AppController.getInstance().getImageLoader();

	}

	public int getCount() {

		return bmp.length();
	}

	@SuppressWarnings("deprecation")
	public Object instantiateItem(View collection, final int position) {

		final View vi = inflater.inflate(R.layout.item_article_header, null);

		try {
			final JSONObject article = bmp.getJSONObject(position);
			final ImageView img = (ImageView) vi.findViewById(R.id.image);
			CustomTextView libelle = (CustomTextView) vi
					.findViewById(R.id.libelle);

			libelle.setText(article.getString("title"));

			// image

			String imagepath = article.getString("image");

			// re-read the URL bytes as ISO-8859-1 on older platforms
			if (Build.VERSION.SDK_INT <= 18) {
				byte[] ptext = imagepath.getBytes("UTF-8");
				imagepath = new String(ptext, "ISO-8859-1");
			}

			// An empty image path leaves the page without a fetched background.
			if (!imagepath.equals(""))
				imageLoader.get(imagepath, new ImageLoader.ImageListener() {

					public void onErrorResponse(VolleyError error) {

					}

					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {

							BitmapDrawable ob = new BitmapDrawable(
									response.getBitmap());
							img.setBackgroundDrawable(ob);

						}

					}
				});

			// The listener captures this page's JSON object, so each page opens its own article.
			vi.setOnClickListener(new View.OnClickListener() {

				

				public void onClick(View v) {
					Intent i = new Intent(context, ArticleActivity.class);
					Bundle b = new Bundle();
					// Keys are copied in order, and the first missing key ends the copying,
					// leaving later extras absent, yet the activity is still started; note "theme"
					// receives the categories value.
					try {
						b.putString("code", article.getString("id"));
						b.putString("title", article.getString("title"));
						b.putString("content", article.getString("content"));
						b.putString("date", article.getString("date"));
						b.putString("image", article.getString("image"));
						b.putString("url", article.getString("url"));
						b.putString("audio", article.getString("audio"));
						b.putString("theme", article.getString("categories"));
					} catch (Exception e) {

					}
					i.putExtras(b);
					// This flag lets startActivity work even when the stored context is not an
					// Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			});

			((ViewPager) collection).addView(vi, 0);
		} catch (Exception e) {

		}
		return vi;
	}

	public void destroyItem(View collection, int position, Object view) {

		((ViewPager) collection).removeView((View) view);
	}

	public void finishUpdate(View container) {

	}

	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view as its key.
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	public Parcelable saveState() {
		// Returning null means nothing is saved, and restoreState ignores whatever it receives.
		return null;
	}

	public void startUpdate(View container) {

	}

}
