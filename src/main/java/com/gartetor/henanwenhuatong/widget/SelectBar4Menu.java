/*
 * Lays out a vertical column inside the horizontal scroll: a row of tab TextViews, then a 3 dp
 * indicator line. addChild adds tabs that report clicks to a callback, and changeSelectedView
 * recolours the tabs. onScrollTo sizes and shifts the indicator under a tab, and resetImage does
 * so for the selected tab after layout. Selection and indicator are updated separately, so callers
 * must update both.
 */
package com.gartetor.henanwenhuatong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of text tabs with an indicator under the selected one. */
public class SelectBar4Menu extends HorizontalScrollView {
	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_NORMAL = 0xFF333333;

	public interface SelectedViewOnClickCallBack {
		void onClickCallBack(View view);
	}

	/**
	 * Holds only the tab TextViews that changeSelectedView casts.
	 */
	private final LinearLayout container;
	/**
	 * Width starts at 0, so it is hidden until onScrollTo gives it a tab's width.
	 */
	private final View indicator;
	private View selectedView;
	/**
	 * 0 keeps each tab at its own width; setItemStyle2 makes it 1.
	 */
	private float itemWeight = 0;

	public SelectBar4Menu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		container = new LinearLayout(context);
		indicator = new View(context);
		indicator.setBackgroundColor(COLOR_SELECTED);
		content.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(indicator, new LinearLayout.LayoutParams(0, (int) (3 * getResources().getDisplayMetrics().density)));
		addView(content);
	}

	public LinearLayout getContainer() {
		return container;
	}

	/** Tabs share the bar's width instead of keeping their own. */
	public void setItemStyle2() {
		// fillViewport stretches the row to the bar's width, and weight 1 with width 0 splits it
		// evenly. Tabs added earlier keep their old layout.
		setFillViewport(true);
		itemWeight = 1;
	}

	public void addChild(int index, String name, final SelectedViewOnClickCallBack callBack) {
		TextView tab = new TextView(getContext());
		tab.setText(name);
		tab.setTextColor(COLOR_NORMAL);
		tab.setGravity(android.view.Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, padding, padding, padding);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onClickCallBack(v);
			}
		});
		// index places the tab in the row, shifting later tabs right.
		container.addView(tab, index, new LinearLayout.LayoutParams(itemWeight > 0 ? 0 : LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, itemWeight));
	}

	/**
	 * Only colour and selected state change; the indicator stays put until resetImage or
	 * onScrollTo.
	 */
	public void changeSelectedView(View view) {
		selectedView = view;
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView tab = (TextView) container.getChildAt(i);
			tab.setSelected(tab == view);
			tab.setTextColor(tab == view ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/** Puts the indicator under the selected tab once the tabs are laid out. */
	public void resetImage() {
		// Posting waits until the tabs have been laid out, when getWidth and getLeft are no longer
		// 0.
		post(new Runnable() {
			@Override
			public void run() {
				// indexOfChild gives -1 for a null or unknown view, which onScrollTo then ignores.
				onScrollTo(container.indexOfChild(selectedView), 0);
			}
		});
	}

	/** Moves the indicator along with the pager: offset is the part of the way to the next tab. */
	public void onScrollTo(int position, float offset) {
		View tab = container.getChildAt(position);
		if (tab == null)
			return;
		indicator.getLayoutParams().width = tab.getWidth();
		// For a tab at left 100 and 80 wide, offset 0.5 moves the indicator to 140 while it keeps
		// the current tab's width.
		indicator.setTranslationX(tab.getLeft() + offset * tab.getWidth());
		indicator.requestLayout();
	}
}
