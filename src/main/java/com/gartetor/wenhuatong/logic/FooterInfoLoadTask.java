/*
 * Specializes the generic JSON load for the footers path by turning each item into a
 * FooterCorpInfo.
 */
package com.gartetor.wenhuatong.logic;

import com.gartetor.task.JsonLoadTask;
import com.gartetor.wenhuatong.document.FooterCorpInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the venue categories; each arrives as a FooterCorpInfo. */
public class FooterInfoLoadTask extends JsonLoadTask {
	public FooterInfoLoadTask() {
		super("footers", null);
	}

	@Override
	protected Object parse(JSONObject item) throws JSONException {
		// getInt and getString throw JSONException when a field is missing, so an incomplete item
		// never becomes a half-filled record.
		return new FooterCorpInfo(item.getInt("id"), item.getString("name"));
	}
}
