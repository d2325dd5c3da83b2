/*
 * Stand-in for ExoPlayer r1's ExoPlaybackException, which no registry serves.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
