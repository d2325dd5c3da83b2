/*
 * Checks PodcastBDD's queries and the two radio adapters directly, without starting any screen.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.adapter.ApplicationAdapter;
import com.lordeza.adapter.RadioAdapter;
import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;
import com.lordeza.object.Radio;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StoreTest extends AppTest {

	@Test
	public void favouritesStoreByCodeByPageAndAll() {
		PodcastBDD store = new PodcastBDD(app);
		// An empty store yields an empty list from getAllPodcast, but null for a page.
		assertTrue(store.getAllPodcast().isEmpty());
		assertNull(store.getPodcastPagination(0));
		for (int code = 1; code <= 12; code++)
			store.insertPodcast(new Podcast(code, "t" + code, "u" + code));
		assertEquals("t3", store.getPodcastWithID(3).getTitre());
		assertNull(store.getPodcastWithID(99));
		// The lookups leave the database closed after them.
		assertFalse(store.getBDD().isOpen());

		// Update and remove return the number of rows affected: 1 for a stored code, 0 for an
		// unknown one.
		assertEquals(1, store.updatePodcast(new Podcast(3, "x", "y")));
		assertEquals("y", store.getPodcastWithID(3).getUrl());
		assertEquals(0, store.updatePodcast(new Podcast(99, "x", "y")));

		// Pages hold 10 in code order: codes 1–10 on page 0 and 11–12 on page 1. Page 2 has none
		// and comes back null.
		assertEquals(10, store.getPodcastPagination(0).size());
		assertEquals(2, store.getPodcastPagination(1).size());
		assertEquals(11, store.getPodcastPagination(1).get(0).getCode());
		assertNull(store.getPodcastPagination(2));
		assertFalse(store.getBDD().isOpen());

		assertEquals(1, store.removePodcastWithID(3));
		assertNull(store.getPodcastWithID(3));
		assertEquals(11, store.getAllPodcast().size());
		assertEquals(11, store.removeAllPodcast());
		assertTrue(store.getAllPodcast().isEmpty());
	}

	@Test
	public void radioRowsShowPlayStateAndInstalledApplications() {
		// The first radio is this app and is playing; the second names a package that isn't
		// installed.
		ArrayList<Radio> radios = new ArrayList<Radio>(Arrays.asList(
				new Radio("culture", R.drawable.ic_culture, app.getPackageName(), 1),
				new Radio("other", R.drawable.ic_launcher, "com.example.absent", 0)));
		RadioAdapter list = new RadioAdapter(app, radios);
		View playing = list.getView(0, null, null);
		assertEquals("culture", ((TextView) playing.findViewById(R.id.libelle_application)).getText().toString());
		// A playing radio shows the pause icon, the other one the play icon.
		assertEquals(R.drawable.btn_pause, icon(playing, R.id.btn_play));
		assertEquals(R.drawable.ic_culture, icon(playing, R.id.img_application));
		assertEquals(R.drawable.btn_play, icon(list.getView(1, null, null), R.id.btn_play));

		ApplicationAdapter grid = new ApplicationAdapter(app, radios);
		// The grid's button label depends on whether the radio's package is installed.
		assertEquals("تشغيل", ((TextView) grid.getView(0, null, null).findViewById(R.id.btn_telecharger)).getText().toString());
		assertEquals("تحميل", ((TextView) grid.getView(1, null, null).findViewById(R.id.btn_telecharger)).getText().toString());
	}

	/**
	 * Returns the drawable resource id the row's ImageView was created from.
	 */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
