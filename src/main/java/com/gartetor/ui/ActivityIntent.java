/*
 * Bundles an Intent with enter and exit animation values so they travel together. All three are
 * fixed at construction and exposed through getters.
 */
package com.gartetor.ui;

import android.content.Intent;

/** An intent with the animations that go with starting it. */
public class ActivityIntent {
	private final Intent intent;
	private final int enterAnim;
	private final int exitAnim;

	public ActivityIntent(Intent intent, int enterAnim, int exitAnim) {
		this.intent = intent;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}
}
