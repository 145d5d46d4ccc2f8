/*
 * Reads the showDiscount switch by turning the JSON object back into text and letting GsonUtil map
 * it onto this class; a null object gives null.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.GsonUtil;

import org.json.JSONObject;

/**
 * 折扣显示
 */
public class DisCountCtrl extends BaseBean {

    public String showDiscount; //是否预览折扣，"1"为显示，"0"为不显示

    public static DisCountCtrl fromJo(JSONObject jo) {
        if (jo != null) {
            String str = jo.toString();
            return GsonUtil.fromJson(str, DisCountCtrl.class);
        }
        return null;
    }
}
