/*
 * Gives the current time in epoch milliseconds as decimal text.
 */
package com.rensano.common.utils;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 当前时间戳（毫秒）
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
