/*
 * Holds process-wide constants and device facts that are read once when the class loads: time and
 * size units, device, OS, app version and channel strings from AppUtils, and screen size and
 * density from the default display. Class loading reads BusApplication.instance2, so it must be
 * set before any field here is first touched. latitude, longitude, currentCity, counter and
 * indexByName are mutable statics that any code can overwrite.
 */
package com.rm.bus100.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.rm.bus100.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {

	public static final int defaultLimit = 300;

	public static int counter = 0;

	public static final int bufferSize = 1024;

	public static final int MEGABYTE = 1024 * 1024;

	public static final long ONE_MINUTE_MILLIS = 60 * 1000L;

	/**
	 * The units build on each other: 60 × 60,000 = 3,600,000 ms, and ONE_DAY_MILLIS multiplies
	 * this by 24 to get 86,400,000 ms.
	 */
	public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;

	public static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;

	public static final long NINETY_SECONDS_MILLIS = 90 * 1000L;

	public static final long ONE_SECOND_MILLIS = 1000L;

	// 经纬度
	public static double latitude;
	public static double longitude;
	public static String currentCity;

	// 手机设备号
	public static final String deviceId = AppUtils.getDeviceId(BusApplication.instance2);

	// 操作系统版本
	public static final String osVersion = "android" + AppUtils.getOsVersion();

	public static final String signature = ChannelCodes
			.getChannelCode(AppUtils.getChannel());

	public static final String androidChannel = "android"
			+ AppUtils.getAppVersion(BusApplication.instance2);

	public static final String deviceModel = AppUtils.getDeviceModel();

	public static final String manufacturer = AppUtils.getManufacturer();

	// 屏幕宽高
	public static final int screenWidth;
	public static final int screenHeight;

	// 屏幕密度
	public static final float density;

	// 屏幕密度DPI
	public static final float densityDpi;

	static {
		final Display defaultDisplay = ((WindowManager) BusApplication.instance2
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		// density is the scale against a 160 dpi baseline, so a 320 dpi screen gives 2.0 here and
		// 320 in densityDpi.
		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}

	public static Map<String, Integer> indexByName = new HashMap<String, Integer>();

}
