/*
 * Static accessors for device details. The ANDROID_ID setting is read through the application
 * instance's content resolver, under the name getImei. Manufacturer, model and OS release come
 * straight from Build.
 */
package com.rensano.common.utils;

import android.os.Build;
import android.provider.Settings;

import com.rensano.common.application.BaseApplication;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getImei() {
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
