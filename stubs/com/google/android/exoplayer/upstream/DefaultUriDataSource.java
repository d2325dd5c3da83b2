/*
 * Stand-in for ExoPlayer r1's DefaultUriDataSource, which no registry serves: it opens nothing.
 * The second argument stands for the transfer listener, which the app passes as null.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {
	public DefaultUriDataSource(Context context, Object listener, String userAgent) {
	}
}
