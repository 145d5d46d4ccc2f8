/*
 * Carries one ticket type's id, name and price as strings, plus an integer insurance fee. The JSON
 * constructor reads only the three strings, so insureFee stays 0 until setInsureFee is called;
 * toString prints all four values.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * 价格及包含信息
 */
public class PriceInfo extends BaseBean {
    private String       tckTypeId;
    private String       tckTypeName;
    private String       price;
    private int          insureFee;

    public PriceInfo() {

    }

    /**
     * Keys missing from the object become "" through optString; price stays text for callers to
     * parse.
     */
    public PriceInfo(JSONObject jo) {
        this.tckTypeId = jo.optString("tckTypeId");
        this.tckTypeName = jo.optString("tckTypeName");
        this.price = jo.optString("price");
    }

    public String getTckTypeId() {
        return tckTypeId;
    }

    public void setTckTypeId(String tckTypeId) {
        this.tckTypeId = tckTypeId;
    }

    public String getTckTypeName() {
        return tckTypeName;
    }

    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(int insureFee) {
        this.insureFee = insureFee;
    }

    @Override
    public String toString() {
        return "PriceInfo{tckTypeId='" + tckTypeId + "', tckTypeName='" + tckTypeName + "', price='" + price
                + "', insureFee=" + insureFee + "}";
    }

}
