/*
 * Robolectric tests of the home fragment inside the main screen. They cover the column tabs and
 * their pages, pull-to-refresh, the failure view and reloading on resume, the saved footer venue
 * categories, the usage statement, the image carousel and area changes, the header buttons and
 * search. openHome keeps the activity controller in a field, so a test can later pause, resume or
 * read the activity. Preferences are checked by file name and key, so renaming either in the app
 * breaks these tests.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.ServerTest;
import com.gartetor.henanwenhuatong.widget.HomeFragment;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends ServerTest {
	private ActivityController<MainActivity> controller;

	/** Opens the main screen on its home tab and waits for the tabs of the home page. */
	private View openHome(int tabs) throws Exception {
		controller = openMain(new Intent());
		final View root = controller.get().getSupportFragmentManager()
				.findFragmentByTag(MainActivity.TAG_STATIC_FRAGMENT_HOME).getView();
		// Waits for the expected tab count. With zero tabs it also waits for the no-information
		// text, because an empty tab bar looks the same before loading as after a failure.
		waitFor(() -> ((SelectBar4Menu) root.findViewById(R.id.topMenu)).getContainer().getChildCount() == tabs
				&& (tabs > 0 || "暂无信息".equals(((TextView) root.findViewById(R.id.tvLoad)).getText().toString())));
		return root;
	}

	private static HomeFragment home(View root) {
		ViewPager pager = (ViewPager) root.findViewById(R.id.myContentContainer);
		// Position 0 of the pager is the home page fragment.
		return (HomeFragment) pager.getAdapter().instantiateItem(pager, 0);
	}

	private static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void tabsShowTheirPagesAndWaitView() throws Exception {
		View root = openHome(4);
		ViewGroup tabs = ((SelectBar4Menu) root.findViewById(R.id.topMenu)).getContainer();
		// The first tab is the home page, and the others follow the loaded columns.
		assertEquals("首页 新闻 活动 展览", texts(tabs));
		// The wait view is hidden once loading ends.
		waitFor(() -> root.findViewById(R.id.rlPbWait).getVisibility() == View.GONE);
		// Page 1 is the news column, which holds one item.
		assertEquals("新年音乐会", page(root, 1, 1).getListAdapter().getItem(0));
		assertEquals("古籍修复讲座", pageOfTab(root, tabs, "活动", 1).getListAdapter().getItem(0));
	}

	@Test
	public void pullWhilePagesShownReloadsThem() throws Exception {
		View root = openHome(4);
		long now = SystemClock.uptimeMillis();
		View scrollView = root.findViewById(R.id.pullToRefreshScrollView);
		// A 290-pixel pull from y 10 to 300, with no move events between, is enough to start a
		// refresh.
		scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 300, 0));
		ViewPager pager = (ViewPager) root.findViewById(R.id.myContentContainer);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		waitFor(() -> pager.getAdapter().getCount() == 4);
		// There are two menus requests: the first load and the refresh.
		assertEquals(2, Collections.frequency(server.requests, "/wht/menus"));
	}

	@Test
	public void serverDownShowsNoInformationAndPullOrResumeLoadsAgain() throws Exception {
		serverDown();
		View root = openHome(0);
		// Even with the server down, a category list is saved, keyed by position. These values
		// differ from the server's, which overwrite them in
		// footerLibrariesSavedAndCheckedOneColoured.
		assertEquals("博物馆", preferences("footerLibraries").getString("第1个元素名称", null));
		assertEquals(3, preferences("footerLibraries").getInt("第3个元素id", 0));
		long now = SystemClock.uptimeMillis();
		final TextView tvLoad = (TextView) root.findViewById(R.id.tvLoad);
		View scrollView = root.findViewById(R.id.pullToRefreshScrollView);
		scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 300, 0));
		// The pull shows the loading text at once, then the no-information text when the load
		// fails again.
		assertEquals("正在加载…", tvLoad.getText().toString());
		waitFor(() -> "暂无信息".equals(tvLoad.getText().toString()));
		ApplicationConfig.serverUrl = server.url();
		// With the URL restored, pausing and resuming reloads the page, and the four tabs appear.
		controller.pause().resume();
		waitFor(() -> ((SelectBar4Menu) root.findViewById(R.id.topMenu)).getContainer().getChildCount() == 4);
	}

	@Test
	public void footerLibrariesSavedAndCheckedOneColoured() throws Exception {
		View root = openHome(4);
		// The loaded categories are saved by position: the first is now 图书馆 and the second has id
		// 1.
		assertEquals("图书馆", preferences("footerLibraries").getString("第1个元素名称", null));
		assertEquals(1, preferences("footerLibraries").getInt("第2个元素id", 0));
		// The home page's second child is a radio group with one button per category.
		RadioGroup libraries = (RadioGroup) ((ViewGroup) home(root).getView()).getChildAt(1);
		assertEquals("图书馆 博物馆 文化馆", texts(libraries));
		// check takes a view id; id 1 is the second button here. Checking it colours its text
		// light_blue, while the others keep rbColor.
		libraries.check(1);
		assertTrue(((RadioButton) libraries.getChildAt(1)).isChecked());
		assertEquals(root.getResources().getColor(R.color.light_blue), ((RadioButton) libraries.getChildAt(1)).getCurrentTextColor());
		assertEquals(root.getResources().getColor(R.color.rbColor), ((RadioButton) libraries.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void statementTypeOneFirstThenTwo() throws Exception {
		openHome(4);
		// The first open sends statement type 1 and clears isFirstOpen, so the second open sends
		// type 2.
		assertTrue(server.requests.contains("/wht/statement?type=1"));
		assertFalse(preferences("wht_statement").getBoolean("isFirstOpen", true));
		openHome(4);
		assertTrue(server.requests.contains("/wht/statement?type=2"));
	}

	@Test
	public void carouselForbidsPagerWhileTouchedAndFollowsArea() throws Exception {
		View root = openHome(4);
		final HomeFragment home = home(root);
		// For the default area, the carousel is a pager with two images.
		waitFor(() -> ((ViewPager) images(home)).getAdapter().getCount() == 2);
		assertEquals("冬日书香", ((TextView) ((ViewPager) images(home)).getChildAt(0)).getText().toString());
		View pager = root.findViewById(R.id.myContentContainer);
		long now = SystemClock.uptimeMillis();
		// While a finger is down on the carousel, the outer pager refuses touches; after the
		// finger lifts, it accepts them again.
		images(home).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		images(home).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// Saving a new area and broadcasting areaaction reloads the carousel with one image for
		// area 110 and requests the articles for that area.
		preferences("cultureInfo").edit().putInt("areaId", 110).commit();
		controller.get().sendBroadcast(new Intent("areaaction"));
		waitFor(() -> images(home) != null && ((ViewPager) images(home)).getAdapter().getCount() == 1);
		waitFor(() -> server.requests.contains("/wht/articles?cate=11&area=110&page=0&size=10"));
	}

	private static View images(HomeFragment home) {
		// The carousel is the child fragment in imageScrollContainer. It is looked up on every
		// call, and its view may be null while the area reload runs.
		return home.getChildFragmentManager().findFragmentById(R.id.imageScrollContainer).getView();
	}

	@Test
	public void headerButtonsOpenTheirScreens() throws Exception {
		View root = openHome(4);
		// Buttons and screens pair up by index; only the search screen gets channel 91.
		int[] buttons = { R.id.btnUserInfo, R.id.ivSelectLibrary, R.id.btnSearch, R.id.btnCarlader };
		Class<?>[] screens = { PersonCenterActivity.class, HNSelectLibraryActivity.class, WhtSearchActivity.class,
				CarladerCultureActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			root.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(i == 2 ? 91 : 0, started.getIntExtra("channel", 0));
		}
	}

	@Test
	public void searchListsMatchingArticlesAndRefusesEmptyKeyword() throws Exception {
		WhtSearchActivity activity = Robolectric.buildActivity(WhtSearchActivity.class,
				new Intent().putExtra("channel", 91)).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Searching with an empty field shows a toast and sends no request.
		content.getChildAt(1).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		((EditText) content.getChildAt(0)).setText("特展");
		((Button) content.getChildAt(1)).performClick();
		final ListView results = (ListView) content.getChildAt(2);
		// Results load asynchronously; one article matches the keyword.
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("青铜器特展", results.getAdapter().getItem(0));
		// The query carries the channel given in the intent.
		assertTrue(server.requests.get(0).endsWith("&channel=91"));
	}
}
