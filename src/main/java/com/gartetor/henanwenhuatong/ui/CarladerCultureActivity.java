/*
 * Builds its screen in code: a date picker, two buttons and a container that holds one
 * DayCultureFragment. The picked day is kept in date as yyyy-MM-dd. A button swaps in a fresh
 * fragment for that day, by category or by venue, and a date change tells the fragment already
 * shown to refresh by the new day.
 */
package com.gartetor.henanwenhuatong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.henanwenhuatong.R;

import java.util.Calendar;

/**
 * 文化日历: the articles of the picked day, by category or by venue.
 */
public class CarladerCultureActivity extends DefaultFragmentActivity implements View.OnClickListener,
		DatePicker.OnDateChangedListener {
	private Button btnCate;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar today = Calendar.getInstance();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		DatePicker datePicker = new DatePicker(this);
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
		layout.addView(datePicker);
		LinearLayout buttons = new LinearLayout(this);
		btnCate = new Button(this);
		btnCate.setText("按类别");
		Button btnCorp = new Button(this);
		btnCorp.setText("按场馆");
		for (Button button : new Button[] { btnCate, btnCorp }) {
			button.setOnClickListener(this);
			buttons.addView(button);
		}
		layout.addView(buttons);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.cultureContainer);
		layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// Sets date before the onClick below builds the first fragment from it.
		onDateChanged(datePicker, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// On recreation the fragment manager puts the previous fragment back, so a new one is made
		// only on a fresh start.
		if (savedInstanceState == null)
			onClick(btnCate);
	}

	@Override
	public void onClick(View v) {
		// Replace keeps a single fragment in the container. The picked day is both start and end,
		// and any view other than btnCate selects CORPTYPE.
		getSupportFragmentManager().beginTransaction().replace(R.id.cultureContainer,
				DayCultureFragment.newInstance(date, date, v == btnCate ? DayCultureFragment.CATE_TYPE : DayCultureFragment.CORPTYPE))
				.commit();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months count from 0, so month 0 and day 5 become 01 and 05 in the string.
		date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		// Null before the first fragment is added, in which case only date is stored.
		DayCultureFragment fragment = (DayCultureFragment) getSupportFragmentManager().findFragmentById(R.id.cultureContainer);
		if (fragment != null)
			fragment.refreshByDate(date, date);
	}
}
