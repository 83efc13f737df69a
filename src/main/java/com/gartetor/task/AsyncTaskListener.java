/*
 * Callbacks JsonLoadTask makes before a load, per item, and at its end.
 */
package com.gartetor.task;

public interface AsyncTaskListener {
	void onPreExecute();

	void onUpdateProgress(Object result);

	void onPostExecute(Object result);
}
