/*
 * Lists channel names fetched from the subscriptions path. When loading ends, it tells a hosting
 * activity that implements RssOfflineDownloadChangeListener whether any channel arrived.
 */
package com.gartetor.henanwenhuatong.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.JsonLoadTask;

/**
 * The channels that can be downloaded for offline reading.
 */
public class RssDownloadFragment extends ListFragment {

	/**
	 * Implemented by the host activity to enable or disable its download setting.
	 */
	public interface RssOfflineDownloadChangeListener {
		void setBtnDownloadSetting(boolean value);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		// into fills the adapter as items arrive; each row is the item's name field.
		JsonLoadTask task = new JsonLoadTask("subscriptions", "name").into(adapter);
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onPostExecute(Object result) {
				// Runs after a failed load too, so the setting depends only on whether at least
				// one name reached the adapter; hosts without the interface are skipped.
				if (getActivity() instanceof RssOfflineDownloadChangeListener) {
					((RssOfflineDownloadChangeListener) getActivity()).setBtnDownloadSetting(!adapter.isEmpty());
				}
			}
		});
		task.execute();
	}
}
