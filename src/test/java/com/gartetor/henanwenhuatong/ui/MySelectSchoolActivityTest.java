/*
 * Checks under Robolectric that MySelectSchoolActivity, once set up, starts SelectSchoolActivity
 * with a fixed area id, city name and customization flag, and then finishes itself.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartetor.school.SelectSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySelectSchoolActivityTest {

	@Test
	public void startsSchoolSelectionAndFinishes() {
		MySelectSchoolActivity activity = Robolectric.setupActivity(MySelectSchoolActivity.class);
		// getNextStartedActivity takes the oldest started intent off the shadow's queue; if
		// nothing was started it returns null and the next line stops on a NullPointerException.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectSchoolActivity.class.getName(), started.getComponent().getClassName());
		// The defaults given here (0 and false) are what come back when an extra is absent, so
		// each check also fails if its extra was never put.
		assertEquals(220, started.getIntExtra("areaId", 0));
		assertEquals("浙江文化通", started.getStringExtra("cityName"));
		assertTrue(started.getBooleanExtra("isCustomization", false));
		assertTrue(activity.isFinishing());
	}
}
