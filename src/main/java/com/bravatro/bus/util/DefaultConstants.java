package com.bravatro.bus.util;

/**
 * 一些默认常量值
 */
public class DefaultConstants {
    // 常用的值 1
    public static final int VALUE_ONE = 1;

}
