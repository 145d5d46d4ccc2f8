/*
 * Reads app identity: the app key is AppConfig's package name, and the version name comes from the
 * installed package's info.
 */
package com.rensano.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalmevik.AppConfig;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 应用标识（包名），请求参数dic取其MD5
     */
    public static String getAppKey() {
        return AppConfig.packageName;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup gives the caller an empty string rather than an exception.
            return "";
        }
    }
}
