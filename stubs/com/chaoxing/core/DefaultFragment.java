// Stand-in for the vendor SDK's fragment base: an empty base over the support Fragment.
package com.chaoxing.core;

import android.support.v4.app.Fragment;

public class DefaultFragment extends Fragment {
}
