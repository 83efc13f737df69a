/*
 * Robolectric tests of the day-by-day culture screen. Each test opens the activity against the
 * stub server and finds the day fragment in its container. They check the tabs, the article
 * requests built from the picked day and a category or venue, the failure view, pull-to-refresh,
 * and restoring after recreation. Most steps wait on the looper because tabs and lists fill in
 * asynchronously. Requests are matched by exact path and query, so a change in parameter order or
 * page size breaks these tests.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.ServerTest;
import com.gartetor.henanwenhuatong.widget.PullToRefreshScrollView;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DayCultureFragmentTest extends ServerTest {
	/**
	 * The query tail that article requests carry once the single day is picked; start and end are
	 * the same day.
	 */
	private static final String DAY = "start=2026-12-20&end=2026-12-20";

	private static View day(CarladerCultureActivity activity) {
		// The day screen is the fragment in cultureContainer. Its view holds the top menu, the
		// pager, the load views and the pull-to-refresh view.
		return activity.getSupportFragmentManager().findFragmentById(R.id.cultureContainer).getView();
	}

	private static ViewGroup tabs(CarladerCultureActivity activity) throws InterruptedException {
		final ViewGroup tabs = ((SelectBar4Menu) day(activity).findViewById(R.id.topMenu)).getContainer();
		// Waits for all three tabs, so callers never read a half-built bar.
		waitFor(() -> tabs.getChildCount() == 3);
		return tabs;
	}

	/**
	 * Sets a different date first, so that setting the target day always counts as a change, even
	 * when the picker already shows that day. The picker is expected as the first child of the
	 * content's root view.
	 */
	private static void pickDay(CarladerCultureActivity activity) {
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) content.getChildAt(0)).updateDate(2000, 0, 1);
		((DatePicker) content.getChildAt(0)).updateDate(2026, 11, 20);
	}

	@Test
	public void byCategoryTabsShowTheirPagesAndPickedDateReloads() throws Exception {
		CarladerCultureActivity activity = Robolectric.setupActivity(CarladerCultureActivity.class);
		assertEquals("新闻 活动 展览", texts(tabs(activity)));
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Before any pick, the first request uses today's date in yyyy-MM-dd format as both start
		// and end.
		waitFor(() -> server.requests.contains("/wht/articles?cate=11&area=220&page=0&size=10&start=" + today + "&end=" + today));
		pickDay(activity);
		// After the pick, the same first-page request is sent again with the picked day's range.
		waitFor(() -> server.requests.contains("/wht/articles?cate=11&area=220&page=0&size=10&" + DAY));
		// The third tab's page holds one article for the picked day.
		assertEquals("青铜器特展", pageOfTab(day(activity), tabs(activity), "展览", 1).getListAdapter().getItem(0));
	}

	@Test
	public void byVenueTabsAreTheFooterCategories() throws Exception {
		CarladerCultureActivity activity = Robolectric.setupActivity(CarladerCultureActivity.class);
		// The day is picked before switching, so the venue requests carry its range. The click on
		// the root's second child's second child then switches the tabs from categories to venues.
		pickDay(activity);
		((ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1))
				.getChildAt(1).performClick();
		// One idle pass lets the switch run before the tabs are read.
		waitFor(() -> true);
		assertEquals("图书馆 博物馆 文化馆", texts(tabs(activity)));
		// Position 1 is the second venue tab, which lists one article.
		assertEquals("青铜器特展", page(day(activity), 1, 1).getListAdapter().getItem(0));
		// Venue pages query by corp instead of cate; corp=1 is the id behind the second venue tab.
		assertTrue(server.requests.contains("/wht/articles?corp=1&area=220&page=0&size=10&" + DAY));
	}

	/**
	 * Simulates a pull: a down event at y 10 and an up event half a second later, distance pixels
	 * lower, with no move events between them.
	 */
	private static void pull(View view, float distance) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
	}

	@Test
	public void serverDownShowsNoInformationAndPullPastThresholdReloads() throws Exception {
		// Set before the activity starts, so even its first loads fail.
		serverDown();
		CarladerCultureActivity activity = Robolectric.setupActivity(CarladerCultureActivity.class);
		// The failure shows a toast, and the day view then shows the no-information image and
		// text.
		waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		View day = day(activity);
		assertEquals(R.drawable.no_information,
				shadowOf(((ImageView) day.findViewById(R.id.ivLoad)).getDrawable()).getCreatedFromResId());
		assertEquals("暂无信息", ((TextView) day.findViewById(R.id.tvLoad)).getText().toString());

		// Restoring the URL lets the refresh below succeed.
		ApplicationConfig.serverUrl = server.url();
		final PullToRefreshScrollView scrollView = (PullToRefreshScrollView) day.findViewById(R.id.pullToRefreshScrollView);
		// A 60-pixel pull stays below the refresh threshold and starts nothing; the 100-pixel pull
		// that follows starts a refresh.
		pull(scrollView, 60);
		assertFalse(scrollView.isRefreshing());
		pull(scrollView, 100);
		assertTrue(scrollView.isRefreshing());
		// The three tabs stay in place while the refresh runs.
		assertEquals(3, tabs(activity).getChildCount());
		// The test ends only after the refresh has finished.
		waitFor(() -> !scrollView.isRefreshing());
	}

	@Test
	public void recreatedActivityRestoresTabsWithoutRequest() throws Exception {
		// setup drives the activity to resumed. recreate then destroys it and builds a new
		// instance from the saved state.
		ActivityController<CarladerCultureActivity> controller = Robolectric.buildActivity(CarladerCultureActivity.class).setup();
		tabs(controller.get());
		controller.recreate();
		tabs(controller.get());
		// A single menus request across both instances shows that the tabs were restored from
		// saved state rather than loaded again.
		assertEquals(1, Collections.frequency(server.requests, "/wht/menus"));
	}
}
