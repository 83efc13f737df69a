// Stand-in for the sign-in module's saved login: the mode kept in preferences.
package com.gartetor.school;

import android.content.Context;

public class SaveLoginInfo {
	public static final int LOGIN_OFFLINE = 1;

	public static int getMode(Context context) {
		return context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getInt("mode", LOGIN_OFFLINE);
	}
}
