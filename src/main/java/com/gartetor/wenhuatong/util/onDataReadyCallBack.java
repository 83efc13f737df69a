/*
 * A callback that reports only whether a data load succeeded, with no data attached.
 */
package com.gartetor.wenhuatong.util;

public interface onDataReadyCallBack {
	void onDataReady(boolean isSuccess);
}
