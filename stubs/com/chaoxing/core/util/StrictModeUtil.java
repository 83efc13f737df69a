// Stand-in for the vendor SDK's version helper.
package com.chaoxing.core.util;

import android.os.Build;

public class StrictModeUtil {
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
