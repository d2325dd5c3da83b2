/*
 * Stand-in for ExoPlayer r1's video renderer, which no registry serves: it shows nothing.
 */
package com.google.android.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
	public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

	public MediaCodecVideoTrackRenderer(Context context, ExtractorSampleSource source,
			MediaCodecSelector selector, int videoScalingMode) {
	}
}
