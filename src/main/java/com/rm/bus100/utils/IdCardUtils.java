package com.rm.bus100.utils;

/**
 * The id checks live in com.bravatro.bus.util.IdCardUtils.
 */
public class IdCardUtils extends com.bravatro.bus.util.IdCardUtils {

    /** FDialog's check of a passenger's id number (the bus module's isValid checks a mobile). */
    public static boolean isValid(String id) {
        return isValidIdCard(id);
    }
}
