/*
 * Keeps its query in the arguments bundle and rebuilds the request from it on every load.
 * onActivityCreated creates the adapter and runs the first load. refreshByDate and refreshByArea
 * rewrite the arguments and load again, cancelling any task still running so only the latest
 * results reach the list.
 */
package com.gartetor.henanwenhuatong.widget;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.gartetor.task.JsonLoadTask;
import com.gartetor.wenhuatong.document.SaveCultureInfo;

/**
 * One page of articles of an area: type 3 those of a column, type 4 those of a venue, between
 * the start and end dates when they are given.
 */
public class ArticleListFragment extends ListFragment {
	/**
	 * Argument keys shared by newInstance and load.
	 */
	private static final String START = "start", END = "end", PAGE = "page", SIZE = "size", TYPE = "type", ID = "id",
			AREA = "area";
	/**
	 * Null until onActivityCreated; load waits for it.
	 */
	private ArrayAdapter<Object> adapter;
	/**
	 * The running load, kept so the next load can cancel it.
	 */
	private JsonLoadTask task;

	/**
	 * title is not used; the list is a type 3 one with no date range.
	 */
	public static ArticleListFragment newInstance(String title, String corpID, int page, int size, int areaId) {
		return newInstance(null, null, page, size, 3, corpID, areaId);
	}

	/**
	 * Same as the overload below, with the dates moved to the end.
	 */
	public static ArticleListFragment newInstance(int page, int size, int type, String id, String startDate,
			String endDate, int areaId) {
		return newInstance(startDate, endDate, page, size, type, id, areaId);
	}

	public static ArticleListFragment newInstance(String startDate, String endDate, int page, int size, int type,
			String id, int areaId) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(START, startDate);
		bundle.putString(END, endDate);
		bundle.putInt(PAGE, page);
		bundle.putInt(SIZE, size);
		bundle.putInt(TYPE, type);
		bundle.putString(ID, id);
		bundle.putInt(AREA, areaId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		load();
	}

	/**
	 * Dates are written into the arguments so every later load keeps using them.
	 */
	public void refreshByDate(String startDate, String endDate) {
		getArguments().putString(START, startDate);
		getArguments().putString(END, endDate);
		load();
	}

	public void refreshByArea() {
		// The area comes from SaveCultureInfo.getAreaId for the hosting activity.
		getArguments().putInt(AREA, SaveCultureInfo.getAreaId(getActivity()));
		load();
	}

	private void load() {
		// A refresh before the view exists only updates the arguments; onActivityCreated then
		// loads with them.
		if (adapter == null)
			return;
		if (task != null)
			task.cancel(true);
		Bundle args = getArguments();
		// Type 4 filters by venue, any other type by column. For type 4, id 7, area 2, page 1 and
		// size 20 the path is articles?corp=7&area=2&page=1&size=20.
		String path = "articles?" + (args.getInt(TYPE) == 4 ? "corp=" : "cate=") + args.getString(ID) + "&area="
				+ args.getInt(AREA) + "&page=" + args.getInt(PAGE) + "&size=" + args.getInt(SIZE);
		// The range is added only when a start date is set, and end is taken with it.
		if (args.getString(START) != null)
			path += "&start=" + args.getString(START) + "&end=" + args.getString(END);
		task = new JsonLoadTask(path, "title").into(adapter);
		task.execute();
	}
}
