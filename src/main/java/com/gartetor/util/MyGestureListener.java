/*
 * A fling filter for subclasses: onFling checks the gesture, then returns whatever the overridable
 * onFling2Right hook returns.
 */
package com.gartetor.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Calls onFling2Right for a fling to the right that is longer than 100 dp and more across than
 * down.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final float minDistance;

	public MyGestureListener(Activity activity) {
		// Converts 100 dp to pixels; for example, 200 px on a screen with density 2.0.
		minDistance = 100 * activity.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A null start event is treated as no fling.
		if (e1 != null && e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > Math.abs(velocityY)) {
			return onFling2Right();
		}
		return false;
	}

	/**
	 * By default the fling is not consumed.
	 */
	public boolean onFling2Right() {
		return false;
	}
}
