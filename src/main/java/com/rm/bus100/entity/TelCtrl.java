/*
 * Reads the support phone setting by serializing the JSON back to text and mapping it onto
 * supportTel with GsonUtil; a null object gives null.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.GsonUtil;

import org.json.JSONObject;

/**
 * 带电话显示
 */
public class TelCtrl extends BaseBean {

    public String supportTel; //客服电话，不需要分隔符

    public static TelCtrl fromJo(JSONObject jo) {
        if (jo != null) {
            String str = jo.toString();
            return GsonUtil.fromJson(str, TelCtrl.class);
        }
        return null;
    }
}
