// Stand-in for the vendor SDK's dialog builder: the platform builder as it is.
package com.chaoxing.core.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CustomerDialog extends AlertDialog.Builder {
	public CustomerDialog(Context context) {
		super(context);
	}
}
