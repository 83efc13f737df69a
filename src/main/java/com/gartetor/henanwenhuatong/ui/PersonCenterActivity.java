/*
 * Builds a column of buttons in code, each opening one screen through addEntry.
 */
package com.gartetor.henanwenhuatong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chaoxing.core.DefaultActivity;

/**
 * 个人中心: entries to offline download and to switching the unit.
 */
public class PersonCenterActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addEntry(layout, "离线下载", RssDownloadActivity.class);
		addEntry(layout, "切换单位", MySelectSchoolActivity.class);
		setContentView(layout);
	}

	/**
	 * screen is final so the click listener can capture it, and each tap starts a new instance of
	 * that activity class.
	 */
	private void addEntry(LinearLayout layout, String text, final Class<?> screen) {
		Button entry = new Button(this);
		entry.setText(text);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonCenterActivity.this, screen));
			}
		});
		layout.addView(entry);
	}
}
