/*
 * Startup check request carrying the stored last notice-read time.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class InitVerifyRequestBean extends BaseRequestBean {
    public String lastReadTime = AppPreferences.getInstance().getNoticeLastTime();
}
