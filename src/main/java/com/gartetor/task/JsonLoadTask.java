/*
 * Runs a GET in the background for the configured path, parses the answer as a JSON array and
 * publishes each parsed item in order. On the main thread it clears the bound adapter before
 * starting, then adds each item to it and forwards it to the listener. The listener's
 * onPostExecute receives true when every item was read and false on a network or JSON error. A
 * cancelled task ends in onCancelled instead, with no final callback.
 */
package com.gartetor.task;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.gartetor.ApplicationConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads the JSON array that the server serves under a path, hands each item on through
 * onUpdateProgress and ends with Boolean success.
 */
public class JsonLoadTask extends AsyncTask<Object, Object, Boolean> {
	private final String path;
	private final String field;
	/**
	 * Optional; null means no callbacks.
	 */
	private AsyncTaskListener listener;
	/**
	 * Optional; when set it mirrors the items published by this run.
	 */
	private ArrayAdapter<Object> adapter;
	/**
	 * Set on completion or cancellation.
	 */
	private boolean finished;

	/**
	 * @param field when not null, each item is handed on as the text of this field
	 */
	public JsonLoadTask(String path, String field) {
		this.path = path;
		this.field = field;
	}

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	/** The adapter is emptied when the task starts and gets each item as it arrives. */
	public JsonLoadTask into(ArrayAdapter<Object> adapter) {
		this.adapter = adapter;
		return this;
	}

	public boolean isFinished() {
		return finished;
	}

	/** The path below /wht/ for the arguments given to execute. */
	protected String getPath(Object... params) {
		return path;
	}

	protected Object parse(JSONObject item) throws JSONException {
		// With no field the raw JSONObject is published. With a field, getString throws if the
		// item lacks it.
		return field == null ? item : item.getString(field);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			JSONArray items = getJson(getPath(params));
			// Cancellation is checked between items, so a cancelled task stops publishing.
			for (int i = 0; i < items.length() && !isCancelled(); i++) {
				publishProgress(parse(items.getJSONObject(i)));
			}
			// Reached when all items were published, or on a cancel, in which case AsyncTask calls
			// onCancelled instead of onPostExecute.
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	@Override
	protected void onPreExecute() {
		if (adapter != null)
			adapter.clear();
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Drops items still queued when the task was cancelled, so an old load cannot add rows to
		// a shared adapter.
		if (isCancelled())
			return;
		if (adapter != null)
			adapter.add(values[0]);
		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finished = true;
		if (listener != null)
			listener.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		// finished becomes true even though no result was delivered.
		finished = true;
	}

	/** GETs serverUrl + /wht/ + path and returns the JSON array it answers. */
	public static JSONArray getJson(String path) throws IOException, JSONException {
		// For path images?area=2 the address is serverUrl followed by /wht/images?area=2.
		HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationConfig.serverUrl + "/wht/" + path).openConnection();
		// The stream is closed before the connection is dropped in finally. An HTTP error status
		// makes getInputStream throw IOException.
		try (InputStream in = connection.getInputStream()) {
			// The whole body must be one JSON array; an object or plain text ends the load as
			// failed.
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
	}
}
