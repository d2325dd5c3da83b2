/*
 * Stand-in for ExoPlayer r1's MediaCodecSelector, which no registry serves.
 */
package com.google.android.exoplayer;

public interface MediaCodecSelector {
	MediaCodecSelector DEFAULT = new MediaCodecSelector() {
	};
}
