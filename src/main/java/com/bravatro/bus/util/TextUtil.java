package com.bravatro.bus.util;

/**
 * Another name for the string helpers (isEmpty); they live in com.rm.bus100.utils.StringUtils.
 */
public class TextUtil extends com.rm.bus100.utils.StringUtils {
}
