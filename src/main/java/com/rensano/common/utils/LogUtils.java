package com.rensano.common.utils;

/**
 * 与Logger相同（log）
 */
public class LogUtils extends Logger {
}
