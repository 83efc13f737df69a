/*
 * Specializes the generic JSON load for the menus path by turning each item into a MenuInfo.
 */
package com.gartetor.wenhuatong.logic;

import com.gartetor.task.JsonLoadTask;
import com.gartetor.wenhuatong.document.MenuInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the portal's columns; each arrives as a MenuInfo. */
public class MenuInfoLoadTask extends JsonLoadTask {
	public MenuInfoLoadTask() {
		super("menus", null);
	}

	@Override
	protected Object parse(JSONObject item) throws JSONException {
		MenuInfo menuInfo = new MenuInfo();
		// getInt throws when id is missing or not numeric; setId then stores the number as text.
		menuInfo.setId(item.getInt("id"));
		menuInfo.setName(item.getString("name"));
		return menuInfo;
	}
}
