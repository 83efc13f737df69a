// Stand-in for the vendor SDK's fragment activity base: an empty base over the support FragmentActivity.
package com.chaoxing.core;

import android.support.v4.app.FragmentActivity;

public class DefaultFragmentActivity extends FragmentActivity {
}
