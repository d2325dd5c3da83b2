/*
 * Stand-in for ExoPlayer r1's DefaultAllocator, which no registry serves: it allocates nothing.
 */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
	public DefaultAllocator(int individualAllocationSize) {
	}
}
