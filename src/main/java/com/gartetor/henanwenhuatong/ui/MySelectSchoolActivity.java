/*
 * Forwards straight to SelectSchoolActivity with a fixed area id, city name and customization
 * flag, using a bottom slide-in animation, then finishes itself so it never stays on screen.
 */
package com.gartetor.henanwenhuatong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.school.SelectSchoolActivity;

public class MySelectSchoolActivity extends DefaultActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this, SelectSchoolActivity.class);  
		String cityName = "浙江文化通";
		it.putExtra("areaId", 220);
		it.putExtra("cityName", cityName);
		it.putExtra("isCustomization", true);
		startActivityForResult(it, 1);
		overridePendingTransition(R.anim.slide_in_bottom,R.anim.hold);
		finish();
	}
	
}
