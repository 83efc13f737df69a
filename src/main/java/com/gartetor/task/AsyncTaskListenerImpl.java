/*
 * Empty implementations of all three callbacks, so a listener overrides only those it needs.
 */
package com.gartetor.task;

public class AsyncTaskListenerImpl implements AsyncTaskListener {
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object result) {
	}

	@Override
	public void onPostExecute(Object result) {
	}
}
