/*
 * Callback that receives a new password string from its caller.
 */
package com.rm.bus100.callback;

public interface PwdCallback {
	void getNewPwd(String newPwd);
}
