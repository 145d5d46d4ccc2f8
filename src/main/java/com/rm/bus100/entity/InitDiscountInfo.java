/*
 * Wraps the discount on switch. parse returns null for a null object, and isUse is true only when
 * on is exactly "1", so a missing key, which parses as "", means off.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * 折扣开关，on 为 "1" 时开通
 */
public class InitDiscountInfo extends BaseBean {

    public String on;

    public static InitDiscountInfo parse(JSONObject jo) {
        if (jo != null) {
            InitDiscountInfo info = new InitDiscountInfo();
            info.on = jo.optString("on");
            return info;
        }
        return null;
    }

    public boolean isUse() {
        return "1".equals(on);
    }
}
