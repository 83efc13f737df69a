// Stand-in for the sign-in module's school selection: a plain screen that shows the area it was given.
package com.gartetor.school;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SelectSchoolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("cityName") + " " + getIntent().getIntExtra("areaId", 0));
		setContentView(text);
	}
}
