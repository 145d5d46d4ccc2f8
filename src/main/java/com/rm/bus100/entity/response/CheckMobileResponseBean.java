/*
 * Response to a mobile-number check.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

public class CheckMobileResponseBean extends BaseResponseBean {

    /**
     * 1 已注册   0 未注册
     */
    public String flag;
    public String origin;

    /**
     * True only for flag "1"; null, empty or "0" all give false.
     */
    public boolean isRegisted() {
        if (!StringUtils.isEmpty(flag)) {
            if ("1".equals(flag)) {
                return true;
            }
        }
        return false;
    }

}
