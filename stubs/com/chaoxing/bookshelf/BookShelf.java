// Stand-in for the vendor reader's bookshelf: a plain screen.
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BookShelf extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("书架");
		setContentView(text);
	}
}
