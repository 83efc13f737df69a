/*
 * Builds a vertical screen in code from the CorpInfo passed in the intent: a back button, the
 * venue's name, address and intro, then an enter button.
 */
package com.gartetor.henanwenhuatong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.wenhuatong.document.CorpInfo;

/**
 * One venue: its name, address and introduction. 进入 returns isFinish, so that the picker that
 * opened it closes too.
 */
public class LibraryActivity extends DefaultActivity implements View.OnClickListener {
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply a CorpInfo under corpInfo; the loop below reads its fields
		// without a null check.
		CorpInfo corpInfo = (CorpInfo) getIntent().getSerializableExtra("corpInfo");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		btnBack = new Button(this);
		btnBack.setText("返回");
		btnBack.setOnClickListener(this);
		layout.addView(btnBack);
		for (String text : new String[] { corpInfo.getName(), corpInfo.getAddress(), corpInfo.getIntro() }) {
			TextView tv = new TextView(this);
			tv.setText(text);
			layout.addView(tv);
		}
		Button btnFinish = new Button(this);
		btnFinish.setText("进入");
		btnFinish.setOnClickListener(this);
		layout.addView(btnFinish);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Only the enter button sets a result. Back leaves it unset, so the caller gets
		// RESULT_CANCELED and no isFinish.
		if (v != btnBack) {
			setResult(RESULT_OK, new Intent().putExtra("isFinish", true));
		}
		// Both buttons close this screen.
		finish();
	}
}
