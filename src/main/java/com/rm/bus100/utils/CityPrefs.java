/*
 * Stores one province id under a fixed key in a private preferences file and reads it back, giving
 * an empty string when nothing was saved.
 */
package com.rm.bus100.utils;

import android.content.Context;

/**
 * The province chosen on the start-city page (its id), kept across runs.
 */
public class CityPrefs {

	private static final String PREF_NAME = "city_prefs";
	private static final String KEY_CURRENT_CITY_ADDRESS = "current_city_address";

	public static String getCurrentCityAddress(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getString(KEY_CURRENT_CITY_ADDRESS, "");
	}

	public static void saveCurrentCityAddress(Context context, String provinceId) {
		// commit writes synchronously, so a read right after the save sees the new id.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CURRENT_CITY_ADDRESS, provinceId).commit();
	}
}
