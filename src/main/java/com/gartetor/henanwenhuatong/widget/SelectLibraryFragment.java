/*
 * Loads the venues of the category whose id is in the arguments and turns each JSON item into a
 * CorpInfo shown in a list. A tap passes that CorpInfo to the parent fragment's
 * SelectLibraryHelper.
 */
package com.gartetor.henanwenhuatong.widget;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartetor.task.JsonLoadTask;
import com.gartetor.wenhuatong.document.CorpInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The venues of one category; a tap hands the venue to the parent fragment. */
public class SelectLibraryFragment extends ListFragment {

	public interface SelectLibraryHelper {
		void onItemClick(CorpInfo corpInfo);
	}

	public static SelectLibraryFragment newInstance(String id, String name) {
		SelectLibraryFragment fragment = new SelectLibraryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		// The field is null because parse is overridden to build whole CorpInfo objects.
		new JsonLoadTask("corps?cate=" + getArguments().getString("id"), null) {
			@Override
			protected Object parse(JSONObject item) throws JSONException {
				// Each item needs id, name, address and intro. A missing one throws JSONException,
				// which ends the load as failed with earlier venues kept in the list.
				return new CorpInfo(item.getInt("id"), item.getString("name"), item.getString("address"),
						item.getString("intro"));
			}
		}.into(adapter).execute();
	}

	/**
	 * The parent fragment must implement SelectLibraryHelper, or the cast fails.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((SelectLibraryHelper) getParentFragment()).onItemClick((CorpInfo) l.getItemAtPosition(position));
	}
}
