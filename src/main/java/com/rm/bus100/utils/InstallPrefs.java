/*
 * Stores and reads one string under "install_url" in the private preferences file "instanll". The
 * getter returns null until a value has been saved, and commit writes synchronously.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallPrefs {
	static SharedPreferences prefs;

	public static String getInstallUrl(Context context) {
		prefs = context.getSharedPreferences("instanll", Context.MODE_PRIVATE);
		String instanllUrl = prefs.getString("install_url", null);
		return instanllUrl;
	}

	public static void saveInstallUrl(Context context, String data) {
		prefs = context.getSharedPreferences("instanll", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("install_url", data);
		editor.commit();
	}
}
