// Stand-in for the sign-in service, which is not rebuilt: the user counts as logged in.
package com.gartetor.school;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class LoginService extends Service {
	public static final String ACTION = "com.gartetor.school.LoginService";
	private final LoginServiceBinder binder = new LoginServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LoginServiceBinder extends Binder {
		private final List<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

		public void addLogoinStateListener(LoginStateListener listener) {
			listeners.add(listener);
		}

		public boolean checkNeedLogin(Activity activity, int requestCode) {
			return checkNeedLogin(activity, false);
		}

		/** No login is needed: the listeners hear of a login that starts and finishes. */
		public boolean checkNeedLogin(Activity activity, boolean force) {
			for (LoginStateListener listener : listeners) {
				listener.loginStart(0);
				listener.loginFinish(0);
			}
			return false;
		}
	}
}
