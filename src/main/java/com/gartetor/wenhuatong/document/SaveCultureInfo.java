/*
 * Reads the saved area id from the cultureInfo preferences and falls back to DEFAULT_AREA_ID when
 * none is stored. The tests see that default as area=220 in article requests.
 */
package com.gartetor.wenhuatong.document;

import android.content.Context;

/** The area whose culture news are shown, kept in preferences. */
public class SaveCultureInfo {
	public static final String PREFERENCES = "cultureInfo";
	public static final String AREA_ID = "areaId";
	public static final int DEFAULT_AREA_ID = 220;

	public static int getAreaId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(AREA_ID, DEFAULT_AREA_ID);
	}
}
