/*
 * Adds a status-bar height helper on top of AppUtils' screen helpers.
 */
package com.garrefen.paysdk.util;

import android.app.Activity;
import android.graphics.Rect;

import com.rm.bus100.utils.AppUtils;

/**
 * Screen sizes (getScreenWidth and getScreenHeight come from AppUtils).
 */
public class ScreenUtils extends AppUtils {

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top can be zero, e.g. before the window is laid out, so fall back to
		// the system dimen resource.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform lacks that resource.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
