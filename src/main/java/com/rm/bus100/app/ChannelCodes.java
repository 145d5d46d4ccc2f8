/*
 * Maps channel name strings to fixed channel code strings. A static table is built once when the
 * class initializes, and getChannelCode looks names up in it.
 */
package com.rm.bus100.app;

import java.util.HashMap;

public class ChannelCodes {

    /**
     * Filled by createChannelMap during static initialization, so the table is complete before the
     * first lookup. It is package-private and mutable, so code in the same package can change it.
     */
    static HashMap<String, String> channelCodes = createChannelMap();

    /**
     * 根据渠道名获取渠道编号，未知渠道返回空串
     */
    public static String getChannelCode(String channelId) {
        // A null channelId is a valid HashMap key that no entry uses, so it falls through to the
        // empty result instead of throwing.
        if (channelCodes.containsKey(channelId)) {
            return channelCodes.get(channelId);
        }
        return "";
    }

    /**
     * Builds 24 entries, each with a distinct key; a repeated key in a put would silently replace
     * the earlier code.
     */
    private static HashMap<String, String> createChannelMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put("jalmevik_guanwang", "C10001");
        map.put("jalmevik_yingyongbao", "C10002");
        map.put("jalmevik_xiaomi", "C10003");
        map.put("jalmevik_360", "C10004");
        map.put("jalmevik_baidu", "C10005");
        map.put("jalmevik_wandoujia", "C10006");
        map.put("jalmevik_anzhi", "C10007");
        map.put("jalmevik_anzhuo", "C10008");
        map.put("jalmevik_leshangwang", "C10009");
        map.put("jalmevik_jifeng", "C10010");
        map.put("jalmevik_meizu", "C10011");
        map.put("jalmevik_oppo", "C10012");
        map.put("jalmevik_mumayi", "C10013");
        map.put("jalmevik_huawei", "C10014");
        map.put("jalmevik_yingyonghui", "C10015");
        map.put("jalmevik_liantong", "C10016");
        map.put("jalmevik_nduo", "C10017");
        map.put("jalmevik_ppzhoushou", "C10018");
        map.put("jalmevik_guangdiantong", "C10019");
        map.put("jalmevik_weixina", "C10020");
        map.put("jalmevik_xinxiliua", "C10021");
        map.put("jalmevik_tengxuna", "C10022");
        map.put("jalmevik_shanxi", "C10025");
        map.put("jalmevik_kaifa", "C10000");

        return map;

    }

}
