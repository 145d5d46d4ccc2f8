package com.rm.bus100.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Colours the status bar (Android 5.0 and later).
 */
public class StatusBarUtil {

	public static void setColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}
}
