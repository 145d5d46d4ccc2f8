/*
 * Process-wide holder for one private SharedPreferences file that stores the logged-in user's mid,
 * which LoginGuard reads. getUserMid returns an empty string when nothing is stored, and
 * setUserMid writes synchronously through commit.
 */
package com.bravatro.bus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

	private static String PREF_NAME = "steamer_login_user_config";

	private SharedPreferences prefs;
	private static UserPreferences instance;

	private static final String KEY_USER_MID = "USER_MID";

	/**
	 * The first call's context opens the preferences file; later calls reuse that instance
	 * whatever context they pass.
	 */
	public static UserPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new UserPreferences(context);
		}

		return instance;
	}

	private UserPreferences(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getUserMid() {
		return prefs.getString(KEY_USER_MID, "");
	}

	public void setUserMid(String userMid) {
		prefs.edit().putString(KEY_USER_MID, userMid).commit();
	}

}
