/*
 * Carries one county record read from JSON, with every value kept as a string, including the
 * station count and the booking-day limits. getIndexString derives a one-character grouping key
 * from the pinyin prefix, and the public type field marks an entry with ITEM or SECTION.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 县份信息
 */
public class CountyInfo extends BaseBean {

    /**
     * ITEM and SECTION are the two values for the public type field below; type starts at 0, so a
     * new CountyInfo counts as ITEM until a caller changes it.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    //    自定义属性
    public  int type;
    private String countyId;
    private String countyName;
    private String pinyinPrefix;
    private String pinyin;
    private String staCount;
    private String maxBookDays;
    private String minBookDays;

    public CountyInfo() {
    }

    /**
     * Absent keys become "" through optString, so the getters return "" rather than null after
     * this constructor; numbers such as maxBookDays stay as text for callers to parse.
     */
    public CountyInfo(JSONObject jo) {
        this.countyId = jo.optString("countyId");
        this.countyName = jo.optString("countyName");
        this.pinyinPrefix = jo.optString("pinyinPrefix");
        this.pinyin = jo.optString("pinyin");
        this.staCount = jo.optString("staCount");
        this.maxBookDays = jo.optString("maxBookDays");
        this.minBookDays = jo.optString("minBookDays");
    }

    public String getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * 如果是#说明是非汉字，不是汉字返回大写英文
     */
    public String getIndexString() {
        // Falls back to "#" when the prefix is empty. Otherwise the first character is
        // upper-cased: "bj" gives "B", and a prefix starting with a digit such as "3x" gives "3".
        String result = "#";
        if(!StringUtils.isEmpty(this.getPinyinPrefix())) {
            result = this.getPinyinPrefix().substring(0, 1).toUpperCase(Locale.getDefault());
        }
        return result;
    }

    public String getStaCount() {
        return staCount;
    }

    public String getMaxBookDays() {
        return maxBookDays;
    }

    public String getMinBookDays() {
        return minBookDays;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setPinyinPrefix(String pinyinPrefix) {
        this.pinyinPrefix = pinyinPrefix;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setStaCount(String staCount) {
        this.staCount = staCount;
    }

    public void setMaxBookDays(String maxBookDays) {
        this.maxBookDays = maxBookDays;
    }

    public void setMinBookDays(String minBookDays) {
        this.minBookDays = minBookDays;
    }
}
