/*
 * Watches raw touches in dispatchTouchEvent without consuming them. A gesture that starts with the
 * view scrolled to the top and ends more than 80 dp lower sets refreshing, shows the header and
 * calls the listener. onRefreshComplete clears the flag and hides the header. addRefreshHeaderView
 * must run first, since both use header.
 */
package com.gartetor.henanwenhuatong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pulled down at its top by more than 80 dp and let go, it shows its header as refreshing and
 * calls onRefresh until onRefreshComplete.
 */
public class PullToRefreshScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	/**
	 * Y of the arming ACTION_DOWN, or -1 when the gesture did not start at the top.
	 */
	private float downY = -1;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the refresh header above the content. */
	public void addRefreshHeaderView() {
		// Takes the single child a ScrollView holds and rewraps it below the header.
		View content = getChildAt(0);
		removeView(content);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(getContext());
		header.setText("正在刷新");
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		layout.addView(header);
		layout.addView(content);
		addView(layout);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Arms the pull only when already scrolled to the top.
			downY = getScrollY() == 0 ? ev.getY() : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0 && !refreshing
				&& ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
			// At density 2 the threshold is 160 pixels, so a touch down at y 100 and up at y 300
			// moves 200 and refreshes. refreshing blocks a second refresh until onRefreshComplete.
			refreshing = true;
			header.setVisibility(VISIBLE);
			if (onRefreshListener != null)
				onRefreshListener.onRefresh();
		}
		// Every event still reaches the normal scroll handling.
		return super.dispatchTouchEvent(ev);
	}
}
