package com.rm.bus100.utils;

/**
 * Another name for the screen sizes in AppUtils (getScreenWidth).
 */
public class DimenUtil extends AppUtils {
}
