/*
 * Fills the whole content area with a new HNSelectLibraryFragment.
 */
package com.gartetor.henanwenhuatong.ui;

import android.os.Bundle;

import com.chaoxing.core.DefaultFragmentActivity;

/** Shows the library picker on a screen of its own. */
public class HNSelectLibraryActivity extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, where the manager restores the fragment; adding again would stack
		// a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, HNSelectLibraryFragment.newInstance()).commit();
		}
	}
}
