/*
 * Carries price data for one ticket type: the type id and name, the base price, and the activity
 * and discount amounts as text, plus an insurance fee as an int. Setters and getters pass values
 * through unchanged.
 */
package com.bravatro.entity;

import java.io.Serializable;

public class PriceInfo implements Serializable {

    private String activityPrice;// 活动金额
    private String discountpPrice;// 折扣金额
    /**
     * The only numeric field here; the other amounts are strings and must be parsed before they
     * can be combined with it.
     */
    private int insureFee;// 保险
    private String price;
    private String tckTypeId; // 车票类型id
    private String tckTypeName; // 车票类型名称

    public String getActivityPrice() {
        return activityPrice;
    }

    public String getDiscountpPrice() {
        return discountpPrice;
    }

    public int getInsureFee() {
        return insureFee;
    }

    public String getPrice() {
        return price;
    }

    public String getTckTypeId() {
        return tckTypeId;
    }

    public String getTckTypeName() {
        return tckTypeName;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setDiscountpPrice(String discountpPrice) {
        this.discountpPrice = discountpPrice;
    }

    public void setInsureFee(int insureFee) {
        this.insureFee = insureFee;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTckTypeId(String tckTypeId) {
        this.tckTypeId = tckTypeId;
    }

    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }

}
