/*
 * Thin wrappers over Android APIs for pixel sizes, package version, manifest channel, device
 * identity and connectivity; several methods are aliases that only forward to another, so each
 * fact has a single source.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.rm.bus100.app.BusApplication;

/**
 * App, device, screen and network facts.
 */
public class AppUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
		// 27.5, plus 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Returns null instead of throwing when the package is not found, and the version getters turn
	 * that null into defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package or a null versionName both yield an empty string.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 stands for missing package info.
		return info == null ? 0 : info.versionCode;
	}

	/** The version name, as the stored server version (uversion) is written. */
	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/** Sent as the request's upgrade field: the installed version name. */
	public static String getUpgradeFlag(Context context) {
		return getVersionName(context);
	}

	/** The distribution channel from the manifest meta-data TD_CHANNEL_ID. */
	public static String getChannel() {
		try {
			// Uses the application instance instead of a caller's context, so it needs no argument
			// but does need instance2 to be set.
			Context context = BusApplication.instance2;
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Any value type in the meta-data becomes text through String.valueOf; a missing key
			// or a failed lookup gives an empty string.
			if (info.metaData != null && info.metaData.get("TD_CHANNEL_ID") != null) {
				return String.valueOf(info.metaData.get("TD_CHANNEL_ID"));
			}
		} catch (Exception e) {
			BusLog.warn("utils", "no channel: " + e);
		}
		return "";
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID can be null, which becomes an empty string.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The monitoring build reports its city as "monitor"; this build is not one. */
	public static boolean isMonitorMode() {
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		// A null manager and no active network both count as not connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}
}
