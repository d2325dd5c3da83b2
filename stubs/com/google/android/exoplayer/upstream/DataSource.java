/*
 * Stand-in for ExoPlayer r1's DataSource, which no registry serves.
 */
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
