/*
 * Stand-in for ExoPlayer r1's Allocator, which no registry serves.
 */
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
