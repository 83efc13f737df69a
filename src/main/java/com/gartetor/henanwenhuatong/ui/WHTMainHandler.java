/*
 * Passes its activity to MainHandler and adds no behaviour of its own.
 */
package com.gartetor.henanwenhuatong.ui;

import android.app.Activity;

import com.gartetor.ui.MainHandler;

public class WHTMainHandler extends MainHandler {
	public WHTMainHandler(Activity activity) {
		super(activity);
	}
}
