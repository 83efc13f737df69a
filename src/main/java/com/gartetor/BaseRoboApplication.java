/*
 * Tracks every live activity through lifecycle callbacks it registers on itself, and records the
 * service actions handed to addService, so that exit() can finish all activities and stop all
 * recorded services in one call.
 */
package com.gartetor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities and the services started, so that exit() can end them all. */
public class BaseRoboApplication extends Application implements Application.ActivityLifecycleCallbacks {
	/**
	 * Filled and emptied only by the create and destroy callbacks below.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Service actions, each kept once.
	 */
	private final List<String> services = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Without this registration the activity list would stay empty and exit() would finish
		// nothing.
		registerActivityLifecycleCallbacks(this);
	}

	public void addService(String action) {
		if (!services.contains(action))
			services.add(action);
	}

	public void exit() {
		// Walks a copy so the loop does not depend on when onActivityDestroyed removes entries.
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		// Each intent is limited to this app's package, so only the app's own service matching the
		// action is stopped.
		for (String action : services)
			stopService(new Intent(action).setPackage(getPackageName()));
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
