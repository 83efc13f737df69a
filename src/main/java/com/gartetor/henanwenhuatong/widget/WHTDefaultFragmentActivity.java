/*
 * Extends DefaultFragmentActivity unchanged, adding no fields or methods.
 */
package com.gartetor.henanwenhuatong.widget;

import com.chaoxing.core.DefaultFragmentActivity;

public class WHTDefaultFragmentActivity extends DefaultFragmentActivity {
}
