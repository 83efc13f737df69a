/*
 * Shows a waiting text, then queries the books path with the scanned code from the CaptureIsbn
 * extra. For codes containing BORROWMACHINE: or GEDE:, the first item found ends the screen with
 * RESULT_FIRST_USER; otherwise it shows that book's title and author. found is set by any item, so
 * onPostExecute can tell an empty or failed lookup and close with a toast.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.JsonLoadTask;
import com.gartetor.util.ToastManager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Looks up a scanned code. A borrow-machine or GEDE code that is known puts the book on the
 * shelf (RESULT_FIRST_USER); a known ISBN shows its book; an unknown code ends with a toast.
 */
public class CaptureISBNLoading extends Activity {
	private boolean found;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView tvBook = new TextView(this);
		tvBook.setText("正在查询…");
		setContentView(tvBook);
		// Must be present, since URLEncoder is called on it directly.
		final String code = getIntent().getStringExtra("CaptureIsbn");
		// Null field, so each item arrives as a JSONObject.
		JsonLoadTask task = new JsonLoadTask("books?code=" + URLEncoder.encode(code, StandardCharsets.UTF_8), null);
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onUpdateProgress(Object result) {
				JSONObject book = (JSONObject) result;
				found = true;
				if (code.contains("BORROWMACHINE:") || code.contains("GEDE:")) {
					setResult(RESULT_FIRST_USER);
					finish();
				} else {
					// optString yields an empty string for a missing title or author instead of
					// failing.
					tvBook.setText(book.optString("title") + "\n" + book.optString("author"));
				}
			}

			@Override
			public void onPostExecute(Object result) {
				// Also true after a network or JSON error, since found stays false when no item
				// came.
				if (!found) {
					ToastManager.showTextToast(CaptureISBNLoading.this, "未找到该书");
					finish();
				}
			}
		});
		task.execute();
	}
}
