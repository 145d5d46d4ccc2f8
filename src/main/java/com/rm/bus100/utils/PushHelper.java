/*
 * Starts and stops the PushManager push service, with initPush using the application instance as
 * its context. Nothing here assigns the static pushClientId.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.rm.bus100.app.BusApplication;

public class PushHelper{
    public static String pushClientId;

    public static void initPush() {
        // 初始化推送服务
        PushManager.getInstance().initialize(BusApplication.instance);
    }

    public static void stopPush(Context context) {
        PushManager.getInstance().stopService(context);
    }
}
