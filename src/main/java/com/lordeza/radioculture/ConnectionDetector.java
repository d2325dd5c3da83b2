package com.lordeza.radioculture;

import android.content.Context;

/**
 * Keeps the context that the network checks are made with.
 */
public class ConnectionDetector {
	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}
}
