/*
 * Thin wrappers over Log.i: one overload uses the fixed TAG, the other a tag the caller gives.
 */
package com.gartetor.util;

import android.util.Log;

/** Logging under the app's tag. */
public class L {
	private static final String TAG = "wenhuatong";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
