/*
 * Stand-in for ExoPlayer r1's audio renderer, which no registry serves: it plays no sound.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
	public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector selector) {
	}
}
