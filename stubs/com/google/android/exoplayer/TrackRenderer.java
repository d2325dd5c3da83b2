/*
 * Stand-in for ExoPlayer r1's TrackRenderer, which no registry serves: what ExoPlayer.prepare
 * takes. It renders nothing.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
