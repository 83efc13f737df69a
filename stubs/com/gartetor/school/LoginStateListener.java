// Stand-in for the sign-in module's listener of login states.
package com.gartetor.school;

public interface LoginStateListener {
	void loginStart(int accountId);

	void loginFinish(int accountId);

	void updateUI(int accountId);

	void onCompeleteInfoDialogDismiss(int accountId);

	void loginError(int accountId, String msg);
}
