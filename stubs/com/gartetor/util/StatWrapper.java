// Stand-in for the analytics service: it logs the events.
package com.gartetor.util;

import android.content.Context;
import android.util.Log;

public class StatWrapper {
	public static void onScanBarcode(Context context) {
		Log.i("StatWrapper", "scan barcode");
	}
}
