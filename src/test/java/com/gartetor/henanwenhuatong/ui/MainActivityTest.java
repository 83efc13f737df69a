/*
 * Robolectric tests of the main screen, opened through openMain with the login service bound. They
 * cover the bottom tabs and their fragments, back handling with its web-history and double-press
 * exit rules, and the routing of scanned codes given in the CaptureIsbn extra. They also cover the
 * code lookup screen, the update offer, and the launch link with push registration. Started
 * activities are read from the shadow's queue, so each read consumes the next started intent in
 * order. Several checks idle the looper once, because clicks and dialogs post their work.
 */
package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookShelf;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.ServerTest;
import com.gartetor.push.PushProxy;
import com.gartetor.school.LoginService;
import com.gartetor.task.JsonLoadTask;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.UpdateVersionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	private static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Explicit intents are described by their class name and implicit ones by their action and
		// data joined with a space.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
	}

	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void fourTabsAndWebBackGoesBackFirst() throws Exception {
		MainActivity activity = openMain(new Intent()).get();
		// The home fragment is shown first.
		assertTrue(activity.mfragment instanceof MainFragment);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_rg);
		tabs.check(R.id.main_rb_news);
		final ListFragment news = (ListFragment) activity.mfragment;
		// The news tab's list loads asynchronously; the stubs give it two items.
		waitFor(() -> news.getListAdapter() != null && news.getListAdapter().getCount() == 2);
		tabs.check(R.id.main_rb_service);
		assertTrue(activity.mfragment instanceof HNSelectLibraryFragment);
		tabs.check(R.id.main_rb_settings);
		waitFor(() -> true);
		// The settings tab's fragment view is a WebView, loaded with the search page path on the
		// stub server.
		WebView web = (WebView) activity.mfragment.getView();
		assertEquals(server.url() + "/wht/sms/opac/user/search.action", shadowOf(web).getLastLoadedUrl());
		// Two history entries make canGoBack true, so the next back press goes to the page instead
		// of showing the exit hint.
		shadowOf(web).pushEntryToHistory(server.url() + "/wht/sms/opac/user/search.action");
		shadowOf(web).pushEntryToHistory(server.url() + "/wht/news");
		activity.onBackPressed();
		// Exactly one goBack call and no toast show that back went to the page; afterwards there
		// is no earlier page.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(web.canGoBack());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity activity = openMain(new Intent()).get();
		// A second open activity is used to check that exiting finishes it too.
		Activity other = Robolectric.setupActivity(PersonCenterActivity.class);
		activity.onBackPressed();
		// The first press only shows the exit hint.
		assertEquals(text(R.string.hint_app_exit), ShadowToast.getTextOfLatestToast());
		// Waiting more than two seconds makes the next press a new first press, so it shows the
		// hint again instead of exiting.
		Thread.sleep(2100);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// A press within two seconds of the previous one finishes the main screen and the other
		// activity, and stops the login service.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
		assertEquals(LoginService.ACTION, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
	}

	@Test
	public void scansGoToTheirHandlers() throws Exception {
		// A borrow-machine code opens the lookup screen for a result with request code 993.
		MainActivity activity = openMain(new Intent().putExtra("CaptureIsbn", "BORROWMACHINE:1001")).get();
		ShadowActivity.IntentForResult loading = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureISBNLoading.class.getName(), loading.intent.getComponent().getClassName());
		assertEquals(993, loading.requestCode);
		// A web address is opened with a view intent.
		activity = openMain(new Intent().putExtra("CaptureIsbn", "https://127.0.0.1/book")).get();
		assertEquals(Intent.ACTION_VIEW + " https://127.0.0.1/book", nextStarted(activity));
		shadowOf(activity).clearNextStartedActivities();
		// Text that holds a hyphenated ISBN is recognized and opens the lookup screen.
		activity = openMain(new Intent().putExtra("CaptureIsbn", "ISBN 978-7-02-000220-7")).get();
		assertEquals(CaptureISBNLoading.class.getName(), nextStarted(activity));
		// A scan result delivered under request code 991 is routed the same way as the launch
		// extra.
		activity.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "ISBN 978-7-02-000220-7"));
		assertEquals(CaptureISBNLoading.class.getName(), nextStarted(activity));
		// Text that is neither a code, an address nor an ISBN gives the cannot-process toast.
		activity.onActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "hello"));
		assertEquals(text(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
	}

	private static CaptureISBNLoading lookUp(String code) {
		// The lookup screen reads its code from the CaptureIsbn extra.
		return Robolectric.buildActivity(CaptureISBNLoading.class, new Intent().putExtra("CaptureIsbn", code)).setup().get();
	}

	@Test
	public void captureLoadingShowsBookOrShelvesOrGivesUp() throws Exception {
		final CaptureISBNLoading isbn = lookUp("9787020002207");
		final TextView book = (TextView) ((ViewGroup) isbn.findViewById(android.R.id.content)).getChildAt(0);
		// An ISBN lookup shows the book's title and author on two lines in the first content
		// child.
		waitFor(() -> book.getText().toString().equals("红楼梦\n曹雪芹"));
		final CaptureISBNLoading borrow = lookUp("BORROWMACHINE:1001");
		// A borrow-machine code ends the lookup with RESULT_FIRST_USER.
		waitFor(borrow::isFinishing);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(borrow).getResultCode());
		MainActivity main = openMain(new Intent()).get();
		// Delivering that result to the main screen under 993 shows the already-added dialog,
		// whose negative button opens the bookshelf screen.
		main.onActivityResult(993, Activity.RESULT_FIRST_USER, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.already_add_to_bookshelf), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(BookShelf.class.getName(), nextStarted(main));
		final CaptureISBNLoading unknown = lookUp("GEDE:9999");
		// An unknown code ends the lookup with a not-found toast.
		waitFor(unknown::isFinishing);
		assertEquals("未找到该书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateOfferedForNewerVersionOnlyWhileNotPaused() throws Exception {
		MainActivity main = openMain(new Intent()).get();
		// The stub reports a newer version, so opening the screen offers the update; the positive
		// button opens the address from the version record.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/wenhuatong.apk", nextStarted(main));

		// Reset, so that any dialog seen below comes from this handler.
		ShadowAlertDialog.reset();
		UpdateVersionHandler handler = new UpdateVersionHandler(main);
		// First check: the version is newer, but the handler is paused, so no dialog appears.
		handler.setPaused(true);
		handler.checkVersion();
		drainTasks();
		// Second check: the handler is not paused, but the installed versionCode is raised to 2,
		// which the stub's version does not exceed.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		handler.setPaused(false);
		handler.checkVersion();
		drainTasks();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Tasks run one after another, so once a new one has finished, the earlier ones have too. */
	private static void drainTasks() throws Exception {
		JsonLoadTask last = new JsonLoadTask("version", null);
		last.execute();
		waitFor(last::isFinished);
	}

	@Test
	public void launchLinkOpensAndFinishedLoginAddsPushClient() throws Exception {
		// A launch intent that carries a web address is passed on as a view intent for the same
		// address.
		final MainActivity main = openMain(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news/1"))).get();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/news/1", nextStarted(main));
		// openMain's stubbed binding leaves exactly one bound connection, the one to the login
		// service.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		// Once login completes, the main screen is registered as a push client and a listener is
		// set.
		waitFor(() -> PushProxy.getInstance().clients.contains(main));
		assertTrue(PushProxy.getInstance().listener != null);
	}
}
