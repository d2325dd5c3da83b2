package com.lordeza.radioculture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.lordeza.service.PlayerService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the backend stand-in, the host's parts and a fresh process for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Backend backend;
	Application app;
	ServiceController<PlayerService> service;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new Backend(0, new File("stubs/backend/data.json"));
		System.setProperty("radioculture.url_web", backend.url());
		System.setProperty("radioculture.server_url", backend.url() + "register.php");
		// The host's parts: the app's tasks run in turn on the main thread, and every media
		// file lasts 65 s.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		// A new process: the app's static state starts afresh.
		PlayerPodcast.mediaPlayer = new MediaPlayer();
		PlayerPodcast.lireTT = false;
		PlayerPodcast.position_lecteur = 0;
		PlayerService.exoPlayer = null;
		ArticleActivity.mediaPlayer = null;
		AlarmeActivity.alarm = null;
		IncomingCall.PhoneListener = null;
		MenuRight.arrayMenuPdc.clear();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the app asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Delivers the app's last start of PlayerService to the service, as the system would. */
	PlayerService runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (service == null)
			service = Robolectric.buildService(PlayerService.class, intent).create();
		return service.withIntent(intent).startCommand(0, 1).get();
	}

	/** The user scrolls a list to its last row and lets go. */
	static void scrollToEnd(ListView list) {
		list.layout(0, 0, 480, 100000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The host draws the drawer's slide through to its end. */
	static boolean drawerOpen(Activity a) {
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			drawer.computeScroll();
			idle();
		}
		return drawer.isDrawerOpen(Gravity.END);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
