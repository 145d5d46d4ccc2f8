package com.bravatro.bus.util;

import com.rm.bus100.utils.SystemUtil;

/**
 * The bus module's name for the contact reader (readContact); it lives in SystemUtil.
 */
public class ContactUtils extends SystemUtil {
}
