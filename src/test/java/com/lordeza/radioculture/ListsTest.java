/*
 * Exercises the category and podcast list screens through the shared AppTest setup. Each test
 * starts activities, runs queued work with idle(), then reads the screens' fields (arrayArticle,
 * page, charger, list) and the intents the app asked to start. Paging is triggered with
 * scrollToEnd. A failed load comes from pointing radioculture.url_web at a path the server has no
 * data for; the test then restores it for the retry.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordeza.object.Podcast;
import com.lordeza.object.PodcastBDD;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

	/**
	 * Builds the extras a category screen is started with: the category "id" sent to the server
	 * and the "libelle" that the first test finds back in the header.
	 */
	static Intent category(String id, String name) {
		return new Intent().putExtra("id", id).putExtra("libelle", name);
	}

	@Test
	public void categoryArticlesPageOnScrollUntilAShortPage() {
		CategoryActivity news = start(CategoryActivity.class, category("39", "الاخبار"));
		idle();
		// The first page holds 10 rows. Position 10 is the loading row below them, so the click on
		// it must start no activity.
		assertEquals(10, news.arrayArticle.size());
		assertEquals("الاخبار", text(news, R.id.libelle_menu));
		// The loading row opens nothing.
		news.list.performItemClick(null, 10, 10);
		assertNull(shadowOf(app).getNextStartedActivity());
		scrollToEnd(news.list);
		idle();
		// The second page brings only 4 more rows (10 + 4 = 14). That is fewer than a full page,
		// so the footer is removed, and a further scroll leaves page at 2.
		assertEquals(14, news.arrayArticle.size());
		assertEquals(0, news.list.getFooterViewsCount());
		scrollToEnd(news.list);
		idle();
		assertEquals(2, news.page);
	}

	@Test
	public void categoryPagingStopsAtPageTenAndOnEmptyOrFailedPages() {
		CategoryActivity news = start(CategoryActivity.class, category("39", "الاخبار"));
		idle();
		// Forcing page to 10 puts the screen at its limit, so the scroll loads nothing and the 10
		// rows stay.
		news.page = 10;
		scrollToEnd(news.list);
		idle();
		assertEquals(10, news.arrayArticle.size());

		// Category "8" has no articles in the data. A toast reports it, and charger stays true so
		// scrolling asks for nothing more.
		CategoryActivity empty = start(CategoryActivity.class, category("8", "متفرقات"));
		idle();
		assertEquals("لا توجد مقالات للعرض", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.charger);

		// With nothing served under that base, the load fails: the retry button shows, and
		// scrolling leaves page at 1.
		System.setProperty("radioculture.url_web", backend.url() + "missing/");
		CategoryActivity failed = start(CategoryActivity.class, category("39", "الاخبار"));
		idle();
		assertTrue(shown(failed, R.id.reessayer));
		scrollToEnd(failed.list);
		assertEquals(1, failed.page);
		// Restoring the base before the retry tap lets it load the usual first page of 10. charger
		// turns false, so paging stays open.
		System.setProperty("radioculture.url_web", backend.url());
		failed.findViewById(R.id.reessayer).performClick();
		idle();
		assertEquals(10, failed.arrayArticle.size());
		assertFalse(failed.charger);
	}

	@Test
	public void podcastCategoriesComeAfterAllAndOpenTheirPodcasts() throws Exception {
		// Two screens build their menus before the categories arrive: each is listed once.
		List<Runnable> later = new ArrayList<Runnable>();
		// Collecting the tasks instead of running them lets both screens start before any category
		// request ends. Running them afterwards checks that the menu still holds 3 entries, not
		// one set per screen.
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		AproposActivity about = start(AproposActivity.class, null);
		start(AproposActivity.class, null);
		later.forEach(Runnable::run);
		idle();
		assertEquals(3, MenuRight.arrayMenuPdc.size());
		about.findViewById(R.id.podcast).performClick();
		CategoriePodcastActivity categories = (CategoriePodcastActivity) next();
		ListView list = (ListView) categories.findViewById(R.id.list);
		// The chooser lists those 3 rows with the "all" row first. Row 1 starts PodcastActivity
		// with that category's id and name.
		assertEquals(3, list.getCount());
		View all = list.getAdapter().getView(0, null, list);
		assertEquals("كل التسجيلات", ((TextView) all.findViewById(R.id.libelle)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PodcastActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5", opened.getStringExtra("id"));
		assertEquals("حوارات", opened.getStringExtra("libelle"));
	}

	@Test
	public void podcastsPageOnScrollSwitchCategoryAndPlayInTheBar() throws Exception {
		// Starting AproposActivity first fills MenuRight.arrayMenuPdc, so listCategorie has
		// entries when it is opened further down.
		start(AproposActivity.class, null);
		idle();
		PodcastActivity talks = start(PodcastActivity.class, category("5", "حوارات"));
		idle();
		assertEquals(10, talks.arrayArticle.size());
		// Position 10 is again the loading row, and clicking it plays nothing.
		talks.list.performItemClick(null, 10, 10);
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());
		scrollToEnd(talks.list);
		idle();
		// The second page adds only 2 rows (10 + 2 = 12). That short page sets charger to true, so
		// paging stops.
		assertEquals(12, talks.arrayArticle.size());
		assertTrue(talks.charger);

		// The categories button shows the chooser. Picking position 2 hides it and starts the
		// screen for category "6".
		talks.findViewById(R.id.categories).performClick();
		assertTrue(shown(talks, R.id.list_categories));
		talks.listCategorie.performItemClick(null, 2, 2);
		assertFalse(shown(talks, R.id.list_categories));
		assertEquals("6", shadowOf(app).getNextStartedActivity().getStringExtra("id"));

		// With no extras the screen lists podcasts of every category. Tapping row 0 plays it after
		// idle() and shows the bar with that row's title.
		PodcastActivity all = start(PodcastActivity.class, null);
		idle();
		assertEquals(10, all.arrayArticle.size());
		all.list.performItemClick(null, 0, 0);
		idle();
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());
		assertTrue(shown(all, R.id.all_pdc));
		assertEquals(all.arrayArticle.get(0).getString("title"), text(all, R.id.libelle_pdc));
	}

	@Test
	public void addToFavouritesStoresThePodcastAndHidesItsButton() throws Exception {
		PodcastActivity talks = start(PodcastActivity.class, category("5", "حوارات"));
		idle();
		// The row is built straight from the adapter. Its add button stores the podcast in
		// PodcastBDD under its "id" and hides itself.
		View row = talks.podcastAdapter.getView(0, null, talks.list);
		row.findViewById(R.id.add_favoris).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.add_favoris).getVisibility());
		Podcast stored = new PodcastBDD(app).getPodcastWithID(talks.arrayArticle.get(0).getInt("id"));
		assertEquals(talks.arrayArticle.get(0).getString("title"), stored.getTitre());
		assertEquals(talks.arrayArticle.get(0).getString("audio"), stored.getUrl());
		// A freshly built row 0 hides the button too, so its state comes from the store rather
		// than the clicked view. Row 1, not stored, still shows the button.
		assertEquals(View.GONE, talks.podcastAdapter.getView(0, null, talks.list).findViewById(R.id.add_favoris).getVisibility());
		assertEquals(View.VISIBLE, talks.podcastAdapter.getView(1, null, talks.list).findViewById(R.id.add_favoris).getVisibility());
	}
}
