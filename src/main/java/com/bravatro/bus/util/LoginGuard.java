/*
 * Gate for actions that need a signed-in user: a non-empty stored user mid counts as logged in;
 * otherwise the login screen is started, and false tells the caller to stop.
 */
package com.bravatro.bus.util;

import android.app.Activity;
import android.content.Intent;

import com.rm.bus100.activity.LoginActivity;

public class LoginGuard {

	public static boolean requireLogin(Activity activity) {
		UserPreferences preferences = UserPreferences.getInstance(activity);
		if (StringUtils.isEmpty(preferences.getUserMid())) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return false;
		} else {
			return true;
		}
	}
	
}
