/*
 * Holds one destination station for a searchable list, with its values as public strings. type
 * starts at -1, which matches neither ITEM nor SECTION until it is set.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.Locale;

/**
 * 终点站
 */
public class EndPort extends BaseBean {
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public String portName;
    public String sendTimes;
    public String price;
    public String id;
    public String pinyinPrefix;
    public String pinyin;
    public String startStationName;
    public int type = -1;

    /**
     * 如果是#说明是非汉字，不是汉字返回大写英文
     */
    public String getIndexString() {
        String result = "#";
        if(!StringUtils.isEmpty(this.pinyinPrefix)) {
            // Upper-cases the whole prefix before taking its first character, so "sh" gives "S";
            // an empty prefix keeps "#".
            result = this.pinyinPrefix.toUpperCase(Locale.getDefault()).substring(0, 1);
        }
        return result;
    }
}
