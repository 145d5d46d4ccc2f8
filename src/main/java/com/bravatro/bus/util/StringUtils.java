package com.bravatro.bus.util;

/**
 * The bus module's name for the string helpers; they live in com.rm.bus100.utils.StringUtils.
 */
public class StringUtils extends com.rm.bus100.utils.StringUtils {
}
