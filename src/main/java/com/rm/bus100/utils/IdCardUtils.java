package com.rm.bus100.utils;

/**
 * The id checks live in com.bravatro.bus.util.IdCardUtils.
 */
public class IdCardUtils extends com.bravatro.bus.util.IdCardUtils {
}
