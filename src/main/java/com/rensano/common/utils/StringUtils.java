/*
 * Null-tolerant string helpers: an emptiness test, and a mask that keeps the first three and last
 * four characters.
 */
package com.rensano.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 隐藏中间部分：保留前3位和后4位，其余为*
     */
    public static String maskMiddle(String str) {
        // Null and strings of seven characters or fewer come back unchanged, since nothing would
        // be left to hide. For example, "abcdefghijk" has 11 characters, so the loop adds four
        // stars and the result is "abc****hijk".
        if (str == null || str.length() <= 7) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, 3));
        for (int i = 3; i < str.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - 4)).toString();
    }
}
