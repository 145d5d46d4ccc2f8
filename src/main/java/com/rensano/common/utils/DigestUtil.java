/*
 * Delegates md5 to SystemUtil.md5, so both give the same text.
 */
package com.rensano.common.utils;

import com.rm.bus100.utils.SystemUtil;

/**
 * 摘要：md5与SystemUtil.md5相同
 */
public class DigestUtil {

    public static String md5(String string) {
        return SystemUtil.md5(string);
    }
}
