// Stand-in for the vendor SDK's activity base: an empty base over the platform Activity.
package com.chaoxing.core;

import android.app.Activity;

public class DefaultActivity extends Activity {
}
