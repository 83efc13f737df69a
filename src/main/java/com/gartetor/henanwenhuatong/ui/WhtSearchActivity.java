/*
 * Builds a keyword box, a search button and a result list in code. Each search runs a JsonLoadTask
 * that empties the list and fills it with the titles of matching articles.
 */
package com.gartetor.henanwenhuatong.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.task.JsonLoadTask;
import com.gartetor.util.ToastManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 搜索: the articles whose title holds the keyword, in the channel given.
 */
public class WhtSearchActivity extends DefaultActivity implements View.OnClickListener {
	private EditText etKeyword;
	private ArrayAdapter<Object> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		etKeyword = new EditText(this);
		etKeyword.setHint("关键字");
		layout.addView(etKeyword);
		Button btnSearch = new Button(this);
		btnSearch.setText("搜索");
		btnSearch.setOnClickListener(this);
		layout.addView(btnSearch);
		ListView lvResult = new ListView(this);
		adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1);
		lvResult.setAdapter(adapter);
		layout.addView(lvResult);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so a keyword of only spaces counts as empty.
		String keyword = etKeyword.getText().toString().trim();
		// No request is sent for an empty keyword; a toast asks for one instead.
		if (keyword.isEmpty()) {
			ToastManager.showTextToast(this, "请输入关键字");
			return;
		}
		// The keyword is URL-encoded as UTF-8 so spaces and & cannot break the query. channel
		// comes from the intent and is 0 when the extra is missing.
		new JsonLoadTask("articles?keyword=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&channel="
				+ getIntent().getIntExtra("channel", 0), "title").into(adapter).execute();
	}
}
