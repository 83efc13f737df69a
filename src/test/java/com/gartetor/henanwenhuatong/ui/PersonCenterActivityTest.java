/*
 * Checks that the first two child views under PersonCenterActivity's content root, when clicked,
 * start the offline download screen and then the school selection screen.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	@Test
	public void entriesOpenOfflineDownloadAndSchoolSelection() {
		PersonCenterActivity activity = Robolectric.setupActivity(PersonCenterActivity.class);
		// android.R.id.content is the frame that holds the view given to setContentView, so its
		// first child is taken as the row container; this relies on the entries being that
		// container's direct children in this order.
		ViewGroup entries = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		entries.getChildAt(0).performClick();
		// Each intent is read right after its click, because getNextStartedActivity consumes
		// started intents in the order they were started.
		assertEquals(RssDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		entries.getChildAt(1).performClick();
		assertEquals(MySelectSchoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
