/*
 * Disables ViewPager swiping while forbidenScroll is set; setForbidenScroll switches it at any
 * time.
 */
package com.gartetor.henanwenhuatong.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that ignores touch while its scrolling is forbidden. */
public class ForbidenScrollViewPager extends ViewPager {
	private boolean forbidenScroll;

	public ForbidenScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling forbidden the pager never intercepts, so its children keep receiving the
		// gesture.
		return !forbidenScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also means the pager does not move its pages.
		return !forbidenScroll && super.onTouchEvent(ev);
	}
}
