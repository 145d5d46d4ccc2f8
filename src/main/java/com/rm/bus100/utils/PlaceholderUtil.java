/*
 * Declares an empty class with no fields or methods.
 */
package com.rm.bus100.utils;

public class PlaceholderUtil {
}
