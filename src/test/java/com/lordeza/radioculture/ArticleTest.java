/*
 * Robolectric tests of ArticleActivity: opening an article from a category list or from intent
 * extras, the default heading, the audio bar and its player, sharing, and how the activity's
 * static media player works alongside other articles, the podcast player and the stream service.
 * open goes through the category screen, so the article gets the same intent the app builds.
 */
package com.lordeza.radioculture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.lordeza.service.PlayerService;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ArticleTest extends AppTest {

	/** Opens the article with that id from its category's list, as the user would. */
	ArticleActivity open(String id) throws Exception {
		// The list of category 39 holds articles 101 and 102; the loop scans its loaded rows for
		// the wanted id and ends in an IndexOutOfBoundsException if the id is absent.
		CategoryActivity news = start(CategoryActivity.class, new Intent().putExtra("id", "39").putExtra("libelle", "الاخبار"));
		idle();
		int row = 0;
		while (!news.arrayArticle.get(row).getString("id").equals(id))
			row++;
		// The click is made with a null view; next then starts the intent the category screen
		// launched.
		news.list.performItemClick(null, row, row);
		ArticleActivity article = (ArticleActivity) next();
		idle();
		return article;
	}

	@Test
	public void categoryRowOpensTheArticleUnderItsCategory() throws Exception {
		ArticleActivity article = open("101");
		assertTrue(shown(article, R.id.article));
		assertEquals("الاخبار: مقال 1", text(article, R.id.libelle));
		assertEquals("الاخبار", text(article, R.id.theme_article));
		// For article 101 the player bar stays hidden, and the spinner is gone once the article
		// has loaded.
		assertFalse(shown(article, R.id.lay_lecteur));
		assertFalse(shown(article, R.id.progressBar));
	}

	/** An article given whole in its extras, with that audio. */
	static Intent withAudio(String audio) {
		// Image is empty and the texts are fixed short values; only the audio changes between
		// tests.
		return new Intent().putExtra("title", "t").putExtra("date", "d").putExtra("content", "c").putExtra("image", "")
				.putExtra("url", "u").putExtra("audio", audio);
	}

	@Test
	public void withoutThemeTheDefaultHeadingShows() {
		ArticleActivity article = start(ArticleActivity.class, withAudio(""));
		assertEquals("اخر الاخبار", text(article, R.id.theme_article));
	}

	@Test
	public void unreadableAudioLeavesTheArticleWithoutItsBar() {
		Uri missing = Uri.parse(backend.url() + "media/missing.mp3");
		// The shadow player throws an IOException when this source is set, as an unreadable file
		// would.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, missing), new IOException("unreadable"));
		ArticleActivity article = start(ArticleActivity.class, withAudio(missing.toString()));
		assertTrue(shown(article, R.id.article));
		assertFalse(shown(article, R.id.lay_lecteur));
	}

	@Test
	public void aLaterArticlePausesTheEarlierOneAndReleasesItsOwnPlayerOnClosing() {
		Intent audio = withAudio(backend.url() + "media/silence.wav");
		ActivityController<ArticleActivity> first = Robolectric.buildActivity(ArticleActivity.class, audio).setup();
		first.get().findViewById(R.id.btn_play_mp3).performClick();
		MediaPlayer firstPlayer = ArticleActivity.mediaPlayer;
		// Stopping the first screen without destroying it keeps its player; setting up the second
		// must pause that player.
		first.pause().stop();
		ActivityController<ArticleActivity> second = Robolectric.buildActivity(ArticleActivity.class, audio).setup();
		assertFalse(firstPlayer.isPlaying());
		second.get().findViewById(R.id.btn_play_mp3).performClick();
		MediaPlayer secondPlayer = ArticleActivity.mediaPlayer;

		// Back to the first article, in the order the system goes.
		second.pause();
		// Destroying the second after the first resumes releases only the second's player (END
		// state), and play on the first then reuses its own earlier player.
		first.restart().resume();
		second.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(secondPlayer).getState());
		first.get().findViewById(R.id.btn_play_mp3).performClick();
		assertSame(firstPlayer, ArticleActivity.mediaPlayer);
		assertTrue(firstPlayer.isPlaying());

		// Destroying the last open article clears the static player and releases it.
		first.pause().stop().destroy();
		assertNull(ArticleActivity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
		// Nothing of the closed screen runs on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A zero next task time means no progress update is left pending on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void shareSendsTitleAndUrl() throws Exception {
		ArticleActivity article = open("101");
		article.findViewById(R.id.btn_partage).performClick();
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("الاخبار: مقال 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.station.example/article/101", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void audioPlaysSeeksAndStopsTheOtherSources() throws Exception {
		ArticleActivity article = open("102");
		assertTrue(shown(article, R.id.lay_lecteur));
		// The shadow player reports 65000 ms for every file, shown as 01:05.
		assertEquals("01:05", text(article, R.id.timer_mp3));
		// The stream and a podcast are both started first, so that pressing play on the article
		// can be seen to stop both.
		article.findViewById(R.id.btn_stream).performClick();
		runService();
		article.podcastPlayer.openPodcast("p", backend.url() + "media/silence.wav");
		idle();
		assertTrue(PlayerPodcast.mediaPlayer.isPlaying());

		article.findViewById(R.id.btn_play_mp3).performClick();
		assertTrue(ArticleActivity.mediaPlayer.isPlaying());
		assertNull(PlayerService.exoPlayer);
		assertFalse(PlayerPodcast.mediaPlayer.isPlaying());

		SeekBar bar = (SeekBar) article.findViewById(R.id.progress_mp3);
		// Seeking to 30000 ms and then letting 2500 ms of looper time pass gives 32.5 s played,
		// shown as 00:32.
		bar.setProgress(30000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("00:32", text(article, R.id.time_mp3));

		article.findViewById(R.id.btn_play_mp3).performClick();
		assertFalse(ArticleActivity.mediaPlayer.isPlaying());
		// With no active network, play is refused with the connection-error toast and the player
		// stays paused.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		article.findViewById(R.id.btn_play_mp3).performClick();
		assertFalse(ArticleActivity.mediaPlayer.isPlaying());
		assertEquals("خطأ اتصال الإنترنت", ShadowToast.getTextOfLatestToast());
	}
}
