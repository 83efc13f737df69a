/*
 * A screen with a single checkbox that reads and writes the wifiOnly flag in its own preferences
 * file. Other code can read the same flag through PREFERENCES and WIFI_ONLY.
 */
package com.gartetor.ui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 离线设置: whether offline downloads run on Wi-Fi only, kept in preferences.
 */
public class RssDownloadSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	public static final String PREFERENCES = "rss_download_settings";
	public static final String WIFI_ONLY = "wifiOnly";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckBox cbWifiOnly = new CheckBox(this);
		cbWifiOnly.setText("仅在Wi-Fi下离线下载");
		// The box starts checked when the flag has never been saved.
		cbWifiOnly.setChecked(getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(WIFI_ONLY, true));
		cbWifiOnly.setOnCheckedChangeListener(this);
		setContentView(cbWifiOnly);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is saved on every toggle with commit, which writes synchronously, so it is
		// stored before the handler returns.
		getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(WIFI_ONLY, isChecked).commit();
	}
}
