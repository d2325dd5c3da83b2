/*
 * Stand-in for ExoPlayer r1's ExoPlayer, which no registry serves: a player that keeps its state
 * (prepared, play-when-ready, released) and tells its listeners, and plays no sound.
 */
package com.google.android.exoplayer;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {

	int STATE_IDLE = 1;
	int STATE_READY = 4;

	interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	final class Factory {
		private Factory() {
		}

		public static ExoPlayer newInstance(int rendererCount) {
			return new Player();
		}
	}

	void prepare(TrackRenderer... renderers);

	void setPlayWhenReady(boolean playWhenReady);

	void addListener(Listener listener);

	void release();

	final class Player implements ExoPlayer {
		private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
		private boolean playWhenReady;
		private int state = STATE_IDLE;

		public void prepare(TrackRenderer... renderers) {
			changeState(STATE_READY);
		}

		public void setPlayWhenReady(boolean playWhenReady) {
			this.playWhenReady = playWhenReady;
			changeState(state);
			for (Listener listener : listeners)
				listener.onPlayWhenReadyCommitted();
		}

		public void addListener(Listener listener) {
			listeners.add(listener);
		}

		public void release() {
			state = STATE_IDLE;
			listeners.clear();
		}

		private void changeState(int newState) {
			state = newState;
			for (Listener listener : listeners)
				listener.onPlayerStateChanged(playWhenReady, state);
		}
	}
}
