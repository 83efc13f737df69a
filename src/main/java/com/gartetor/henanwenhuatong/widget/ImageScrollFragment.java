/*
 * Shows a pager of text pages, one per title loaded from the images path for the areaId argument.
 * Titles arrive one by one from a JsonLoadTask and are appended to titles, which the pager adapter
 * reads. Touches on the pager and the end of the load are reported to the nearest enclosing
 * fragment that implements the matching interface, found by enclosing.
 */
package com.gartetor.henanwenhuatong.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.JsonLoadTask;
import com.gartetor.wenhuatong.util.onDataReadyCallBack;

import java.util.ArrayList;

/**
 * The carousel of an area's pictures. While a finger is on it, the enclosing pager may not
 * scroll; when its load ends, the enclosing fragment hears of it through onDataReady.
 */
public class ImageScrollFragment extends Fragment implements View.OnTouchListener {

	public interface ForbiddenScrollCallBack {
		void changeForbiddenScrollState(boolean isForbidden);
	}

	/**
	 * Shared by the adapter and the task's progress callback; the adapter's count is its size.
	 */
	private final ArrayList<String> titles = new ArrayList<String>();

	public static ImageScrollFragment newInstance(int areaId) {
		ImageScrollFragment fragment = new ImageScrollFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("areaId", areaId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewPager pager = new ViewPager(getActivity());
		pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (160 * getResources().getDisplayMetrics().density)));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are their own keys, as instantiateItem returns the view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(getActivity());
				page.setText(titles.get(position));
				page.setGravity(Gravity.BOTTOM);
				page.setTextColor(0xFFFFFFFF);
				page.setBackgroundColor(0xFF8D6E63);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnTouchListener(this);
		JsonLoadTask task = new JsonLoadTask("images?area=" + getArguments().getInt("areaId"), "title");
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onUpdateProgress(Object result) {
				titles.add((String) result);
				// Runs on the main thread for each item, so the pager grows while the load
				// continues.
				pager.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onPostExecute(Object result) {
				// result is the task's Boolean, true only when the whole array was read. Nothing
				// is reported if no enclosing fragment implements onDataReadyCallBack.
				onDataReadyCallBack callBack = enclosing(onDataReadyCallBack.class);
				if (callBack != null)
					callBack.onDataReady((Boolean) result);
			}
		});
		task.execute();
		return pager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ForbiddenScrollCallBack callBack = enclosing(ForbiddenScrollCallBack.class);
		int action = event.getActionMasked();
		// ACTION_DOWN forbids scrolling, and any other action except MOVE, including UP and
		// CANCEL, lifts the block. MOVE is skipped, since it would otherwise lift the block while
		// the finger is still down.
		if (callBack != null && action != MotionEvent.ACTION_MOVE)
			callBack.changeForbiddenScrollState(action == MotionEvent.ACTION_DOWN);
		// Returning false leaves the touch to the pager itself.
		return false;
	}

	private <T> T enclosing(Class<T> type) {
		// Walks from the parent upward and returns the nearest match. The activity is never
		// checked, and null comes back when nothing matches.
		for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
			if (type.isInstance(f))
				return type.cast(f);
		}
		return null;
	}
}
