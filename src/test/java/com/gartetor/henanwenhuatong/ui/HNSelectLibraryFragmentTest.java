/*
 * Robolectric tests of the venue picker. Its tabs follow the loaded venue categories, each pager
 * page lists that category's venues, and choosing a venue opens the venue screen with the CorpInfo
 * as an extra. The venue screen's result decides whether the picker closes as well. openPicker
 * waits until the wait spinner is gone, which happens both when the category load succeeds and
 * when it fails.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.ServerTest;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;
import com.gartetor.wenhuatong.document.CorpInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HNSelectLibraryFragmentTest extends ServerTest {

	private HNSelectLibraryActivity openPicker() throws Exception {
		final HNSelectLibraryActivity activity = Robolectric.setupActivity(HNSelectLibraryActivity.class);
		waitFor(() -> activity.findViewById(R.id.pbWait).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void tabsFollowCategoriesAndPagesListTheirLibraries() throws Exception {
		HNSelectLibraryActivity activity = openPicker();
		ViewGroup tabs = ((SelectBar4Menu) activity.findViewById(R.id.topMenu)).getContainer();
		assertEquals(3, tabs.getChildCount());
		assertEquals("图书馆 博物馆 文化馆", texts(tabs));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.myContentContainer);
		// There is one pager page per tab.
		assertEquals(3, pager.getAdapter().getCount());

		// Clicking a tab moves the pager, and moving the pager selects the matching tab, so the
		// two stay in step in both directions.
		tabs.getChildAt(2).performClick();
		waitFor(() -> true);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		pager.setCurrentItem(1);
		waitFor(() -> true);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());

		View root = activity.findViewById(android.R.id.content);
		// Items are CorpInfo, whose toString is the venue name. The first category has two venues
		// and the others have one each.
		assertEquals("省图书馆", page(root, 0, 2).getListAdapter().getItem(0).toString());
		assertEquals("省博物馆", page(root, 1, 1).getListAdapter().getItem(0).toString());
		assertEquals("群众文化馆", page(root, 2, 1).getListAdapter().getItem(0).toString());
	}

	@Test
	public void libraryScreenShowsTheLibraryAndClosesThePicker() throws Exception {
		HNSelectLibraryActivity picker = openPicker();
		ListFragment libraries = page(picker.findViewById(android.R.id.content), 0, 2);
		// Position 1 is the second venue of the first category.
		libraries.getListView().performItemClick(null, 1, 1);
		// The picker starts the venue screen for a result, and that result later decides whether
		// the picker closes.
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(LibraryActivity.class.getName(), started.intent.getComponent().getClassName());
		// The chosen venue travels as the serializable corpInfo extra.
		CorpInfo corpInfo = (CorpInfo) started.intent.getSerializableExtra("corpInfo");
		assertEquals("市图书馆", corpInfo.getName());

		// The venue screen is built from the same intent the picker sent.
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, started.intent).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
		// Children 2 and 3 show the venue's address and intro.
		assertEquals("人民路8号", ((TextView) content.getChildAt(2)).getText().toString());
		assertEquals("少儿阅览室", ((TextView) content.getChildAt(3)).getText().toString());
		// Child 0 closes the venue screen without a result, so the picker would stay open.
		content.getChildAt(0).performClick();
		assertTrue(library.isFinishing());
		assertEquals(null, shadowOf(library).getResultIntent());

		// A second instance checks the other way out of the venue screen.
		library = Robolectric.buildActivity(LibraryActivity.class, started.intent).setup().get();
		content = (ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
		// Child 4 closes the venue screen with a result.
		content.getChildAt(4).performClick();
		assertTrue(library.isFinishing());
		Intent result = shadowOf(library).getResultIntent();
		assertFalse(picker.isFinishing());
		// The picker finishes only once that result is delivered to it.
		shadowOf(picker).receiveResult(started.intent, shadowOf(library).getResultCode(), result);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void serverDownShowsNoTab() throws Exception {
		// With no categories loaded, the tab bar stays empty.
		serverDown();
		HNSelectLibraryActivity activity = openPicker();
		assertEquals(0, ((SelectBar4Menu) activity.findViewById(R.id.topMenu)).getContainer().getChildCount());
	}
}
