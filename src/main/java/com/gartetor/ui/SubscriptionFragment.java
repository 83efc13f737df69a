/*
 * Fills a list fragment from a background JSON load and shows each item as one plain text row.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.gartetor.task.JsonLoadTask;

/** The news tab: the server's subscriptions. */
public class SubscriptionFragment extends ListFragment {

	public static SubscriptionFragment getInstance() {
		return new SubscriptionFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		// The adapter is attached to the list before the load starts, so whatever the task puts
		// into it appears in the list.
		new JsonLoadTask("subscriptions", "name").into(adapter).execute();
	}
}
