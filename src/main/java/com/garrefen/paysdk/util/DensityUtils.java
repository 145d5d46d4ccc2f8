package com.garrefen.paysdk.util;

import android.content.Context;

import com.rm.bus100.utils.AppUtils;

/**
 * dp and sp to pixels (dpToPx and dip2px come from AppUtils).
 */
public class DensityUtils extends AppUtils {

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static float spToPx(Context context, int sp) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
