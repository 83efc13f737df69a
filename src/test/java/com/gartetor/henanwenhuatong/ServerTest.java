/*
 * Base class for Robolectric UI tests. Before each test it starts a fresh stub server from the
 * stub JSON and points the static ApplicationConfig.serverUrl at it. Because that URL is static,
 * startServer also undoes any serverDown left by an earlier test. Subclasses check server.requests
 * to see which paths the app asked for. The helpers open the main screen and run the main looper
 * until asynchronous loads have landed.
 */
package com.gartetor.henanwenhuatong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.henanwenhuatong.ui.MainActivity;
import com.gartetor.school.LoginService;
import com.gartetor.server.WhtDataServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the stub data server on 127.0.0.1 for each test and points the app at it. */
public abstract class ServerTest {
	protected WhtDataServer server;

	@Before
	public void startServer() throws Exception {
		server = new WhtDataServer("stubs/wht-data.json", 0);
		ApplicationConfig.serverUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the main screen as the launcher would, with the login service bound. */
	protected static ActivityController<MainActivity> openMain(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Binding is stubbed: a bind to LoginService receives the binder of a service built
		// directly, so the activity's bindService call connects without the system starting that
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoginService.class),
				Robolectric.setupService(LoginService.class).onBind(intent));
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	protected static void serverDown() {
		// Points later requests at an address with no stub server behind it; the serverDown tests
		// expect every load after this to fail. Call it before opening the screen under test.
		ApplicationConfig.serverUrl = "http://127.0.0.1:1";
	}

	/** The texts of a view group's children, joined by spaces. */
	protected static String texts(ViewGroup group) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			texts.append(i == 0 ? "" : " ").append(((TextView) group.getChildAt(i)).getText());
		return texts.toString();
	}

	/** The list page of the pager under root, once it holds count items. */
	protected static ListFragment page(View root, int position, int count) throws InterruptedException {
		ViewPager pager = (ViewPager) root.findViewById(R.id.myContentContainer);
		pager.setCurrentItem(position);
		// A condition that is already true just idles the main looper once, which lets the page
		// change run before the page is looked up.
		waitFor(() -> true);
		final ListFragment page = (ListFragment) pager.getAdapter().instantiateItem(pager, position);
		// The adapter can still be null when the page is first reached, so it is checked before
		// its count is compared.
		waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == count);
		return page;
	}

	/** Taps the tab named name and returns the list page that the pager then shows, once it holds count items. */
	protected static ListFragment pageOfTab(View root, ViewGroup tabs, String name, int count) throws InterruptedException {
		// The tab's index comes from the space-joined texts, so tab names must not contain spaces.
		// An unknown name gives index -1 and the test stops with an exception.
		tabs.getChildAt(Arrays.asList(texts(tabs).split(" ")).indexOf(name)).performClick();
		// Clicking the tab moves the pager, so the current item is read only after the click.
		return page(root, ((ViewPager) root.findViewById(R.id.myContentContainer)).getCurrentItem(), count);
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			// idle runs the tasks already queued on the main looper before the condition is
			// checked, so work that a posted task completes is seen on the same pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Fails with "timed out" once five seconds pass without the condition holding. The
			// short sleep gives background threads time to run between passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}
}
