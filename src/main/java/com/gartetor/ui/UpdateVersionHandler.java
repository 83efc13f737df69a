/*
 * Requests the server's version record in the background and reads it in the task's
 * onUpdateProgress callback. When the record's versionCode is above the installed one, it shows a
 * dialog whose positive button opens the record's url in a viewer. The caller must keep setPaused
 * current, because a reply that arrives while paused is dropped.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.JsonLoadTask;

import org.json.JSONObject;

/** Offers the update when the server has a newer version and the activity is not paused. */
public class UpdateVersionHandler {
	private final Activity activity;
	/**
	 * This flag is read when the reply arrives, not when checkVersion is called, so a pause that
	 * begins in between still suppresses the dialog.
	 */
	private boolean paused;

	public UpdateVersionHandler(Activity activity) {
		this.activity = activity;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void checkVersion() {
		JsonLoadTask task = new JsonLoadTask("version", null);
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onUpdateProgress(Object result) {
				final JSONObject version = (JSONObject) result;
				// optInt gives 0 when versionCode is missing, and 0 never beats an installed code.
				// For example, a server code of 3 against an installed 2 shows the dialog, while 2
				// against 2 does not.
				if (!paused && version.optInt("versionCode") > installedVersionCode()) {
					new AlertDialog.Builder(activity).setMessage("发现新版本")
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
								}
							}).setNegativeButton(android.R.string.cancel, null).show();
				}
			}
		});
		task.execute();
	}

	private int installedVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, any server versionCode above 0 counts as newer.
			return 0;
		}
	}
}
