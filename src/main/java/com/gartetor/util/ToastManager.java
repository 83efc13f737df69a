/*
 * Shows short toasts. The resource-id overload resolves the string through the given context and
 * delegates to the text overload.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
	public static void showTextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextToast(Context context, int resId) {
		showTextToast(context, context.getString(resId));
	}
}
