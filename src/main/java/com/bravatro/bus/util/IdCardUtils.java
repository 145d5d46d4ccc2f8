/*
 * Checks resident id numbers itself and passes every other check and mask on to
 * com.rm.bus100.utils.StringUtils. maskCertNo, maskIdCard and formatCertNo give the same result,
 * as do maskMobile and formatPhone, and isValid is isValidMobile.
 */
package com.bravatro.bus.util;

import com.rm.bus100.utils.StringUtils;

/**
 * Checks and masks for certificate numbers and mobile numbers.
 */
public class IdCardUtils {

    /**
     * Per-position weights for the first 17 digits of the 18-character check. CHECK_CODES is
     * indexed by the weighted sum modulo 11.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * A 15-digit (old) or 18-character resident id; the 18-character form must carry its check code.
     */
    public static boolean isValidIdCard(String id) {
        if (id == null) {
            return false;
        }
        // Surrounding spaces are dropped before either pattern is tried.
        id = id.trim();
        // The 15-digit form has no check code, so any 15 digits pass.
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: seventeen 1s weigh 100 in total, and 100 % 11 = 1, so the last character must
        // be '0'. A lowercase x is accepted in place of X.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A mobile number (Login2Activity's check). */
    public static boolean isValid(String mobile) {
        return isValidMobile(mobile);
    }

    public static boolean isIdCard(String id) {
        return isValidIdCard(id);
    }

    public static boolean isValidMobile(String mobile) {
        return StringUtils.isMobile(mobile);
    }

    public static boolean containsNonChinese(String name) {
        return StringUtils.hasNonChinese(name);
    }

    public static String maskCertNo(String certNo) {
        return StringUtils.maskCertNo(certNo);
    }

    public static String maskIdCard(String certNo) {
        return StringUtils.maskCertNo(certNo);
    }

    public static String formatCertNo(String certNo) {
        return StringUtils.maskCertNo(certNo);
    }

    public static String maskMobile(String mobile) {
        return StringUtils.maskMobile(mobile);
    }

    public static String formatPhone(String mobile) {
        return StringUtils.maskMobile(mobile);
    }
}
