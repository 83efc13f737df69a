/*
 * Shows the offline download screen inside the shared header layout, reusing its back and submit
 * buttons as back and offline-settings controls. A right fling or the back button closes the
 * screen through finish, which plays the exit animation. RssDownloadFragment reports through
 * setBtnDownloadSetting whether the settings button should show.
 */
package com.gartetor.henanwenhuatong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;
import com.gartetor.util.MyGestureListener;

public class RssDownloadActivity extends DefaultFragmentActivity implements
		View.OnClickListener, RssDownloadFragment.RssOfflineDownloadChangeListener {

	private Button btnBack;
	private Button btnDownloadSetting;

	private TextView tvTitle;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_download_activity);
		gestureDetector = new GestureDetector(this,
				new MyGestureListener(RssDownloadActivity.this) {
					@Override
					public boolean onFling2Right() {
						// Goes through the overridden finish, so a fling uses the same exit
						// animation as the back button.
						finish();
						return super.onFling2Right();
					}
				});
		injectViews();
	}

	private void injectViews() {
		Button bt = (Button) findViewById(R.id.btnBack);
		bt.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		View rightButton = findViewById(R.id.btnDone);
		rightButton.setVisibility(View.GONE);
		// Looks up the same view as bt above; it ends up visible, with this activity as its click
		// listener.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// The layout's submit button is reused as the offline settings button.
		btnDownloadSetting = (Button) findViewById(R.id.btnSubmit);
		btnDownloadSetting.setText("离线设置");
		btnDownloadSetting.setVisibility(View.VISIBLE);
		btnDownloadSetting.setOnClickListener(this);
		tvTitle.setText("离线下载");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch before the child views do; if it consumes an
		// event, that event is not dispatched further.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		// Overriding finish gives every way of closing the screen the same transition.
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSubmit:// 设置按钮
			showDownloadSetting();
			break;
		default:

			break;
		}
	}

	private void showDownloadSetting() {
		Intent it = new Intent(RssDownloadActivity.this,
				RssDownloadSettingsActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void setBtnDownloadSetting(boolean value) {
		// 没有项目时隐藏设置按钮
		if (value) {
			btnDownloadSetting.setVisibility(View.VISIBLE);
		} else {
			btnDownloadSetting.setVisibility(View.GONE);
		}
	}

}
