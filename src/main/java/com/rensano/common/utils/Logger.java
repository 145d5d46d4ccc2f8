/*
 * Writes log lines only while BaseApplication reports debug mode. log, d and debug are the same
 * call and tag each line with the caller class's simple name, while error always tags its line
 * with Logger.
 */
package com.rensano.common.utils;

import android.util.Log;

import com.rensano.common.application.BaseApplication;

/**
 * 日志：仅在BaseApplication.isDebug()时输出
 */
public class Logger {

    public static void log(Class<?> cls, String msg) {
        if (BaseApplication.isDebug()) {
            Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void d(Class<?> cls, String msg) {
        log(cls, msg);
    }

    public static void debug(Class<?> cls, String msg) {
        log(cls, msg);
    }

    public static void error(String msg) {
        if (BaseApplication.isDebug()) {
            Log.e(Logger.class.getSimpleName(), msg);
        }
    }
}
