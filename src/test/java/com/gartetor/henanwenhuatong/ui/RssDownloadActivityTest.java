/*
 * Tests RssDownloadActivity against the data server that ServerTest provides. The channel list
 * fills in after setup, so the tests poll with the inherited waitFor instead of asserting at once.
 * The checks cover the title bar texts, the settings button that opens
 * RssDownloadSettingsActivity, the settings check box keeping its state across instances, the
 * button hiding when the server is down, and the back button and a rightward swipe finishing the
 * screen.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.ServerTest;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssDownloadActivityTest extends ServerTest {

	@Test
	public void listsChannelsAndOpensSettings() throws Exception {
		final RssDownloadActivity activity = Robolectric.setupActivity(RssDownloadActivity.class);
		// The fragment is looked up by its layout id and cast, so the check needs that slot to
		// hold a ListFragment.
		final ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rssDownloadFragment);
		// Setup returns before the channels arrive; waitFor polls until the adapter holds exactly
		// two, and only then are items read.
		waitFor(() -> list.getListAdapter().getCount() == 2);
		// assertEquals with a String means the adapter's items must be equal strings, not wrapper
		// objects.
		assertEquals("文化要闻", list.getListAdapter().getItem(0));
		// The shared title bar is reused: tvTitle carries the screen name and btnSubmit becomes
		// the visible offline settings button.
		assertEquals("离线下载", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBack).getVisibility());
		Button settings = (Button) activity.findViewById(R.id.btnSubmit);
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals("离线设置", settings.getText().toString());
		settings.performClick();
		assertEquals(RssDownloadSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsKeepTheCheckBox() {
		// The first instance must start checked; the click then flips it to unchecked.
		CheckBox wifiOnly = checkBox(Robolectric.setupActivity(RssDownloadSettingsActivity.class));
		assertTrue(wifiOnly.isChecked());
		wifiOnly.performClick();
		// setupActivity builds a new instance here, so it shows unchecked only if the click was
		// stored somewhere that outlives the first activity.
		assertFalse(checkBox(Robolectric.setupActivity(RssDownloadSettingsActivity.class)).isChecked());
	}

	private static CheckBox checkBox(Activity activity) {
		// The check box is taken to be the content frame's first child, with no wrapping layout
		// around it.
		return (CheckBox) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void settingsButtonHiddenWhenServerDown() throws Exception {
		// The server is taken down before setup so the activity's first load fails.
		serverDown();
		final RssDownloadActivity activity = Robolectric.setupActivity(RssDownloadActivity.class);
		// The only check is the waitFor condition, which becomes true once the failed load leaves
		// the settings button GONE.
		waitFor(() -> activity.findViewById(R.id.btnSubmit).getVisibility() == View.GONE);
	}

	@Test
	public void backAndFlingRightFinish() {
		RssDownloadActivity activity = Robolectric.setupActivity(RssDownloadActivity.class);
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());

		// A new instance is needed because the first one is already finishing.
		activity = Robolectric.setupActivity(RssDownloadActivity.class);
		long now = SystemClock.uptimeMillis();
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; the touch
		// goes down at x 20, y 300.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		// After a move of 80 px to the right (20 to 100) the screen is still open, so the decision
		// is not taken during the move.
		assertFalse(activity.isFinishing());
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 300, 0));
		// The up at x 300 ends a 280 px rightward swipe within 20 ms at a constant y of 300, and
		// only this event finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
