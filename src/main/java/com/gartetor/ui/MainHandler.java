/*
 * Turns the launching intent's data URI into an ACTION_VIEW intent for that same URI when the URI
 * looks like a web address.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gartetor.util.RegexUtils;

public class MainHandler {
	protected final Activity activity;

	public MainHandler(Activity activity) {
		this.activity = activity;
	}

	/** Opens the link that the intent starting the activity carries as its data. */
	public void getIntentData() {
		Uri data = activity.getIntent().getData();
		// Nothing happens when the activity was started without data or when the data is not an
		// http, https or www address.
		if (data != null && RegexUtils.checkUrl(data.toString()))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, data));
	}
}
