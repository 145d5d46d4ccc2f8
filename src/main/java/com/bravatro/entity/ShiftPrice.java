/*
 * Carries one price entry as text fields for fees, remaining counts, seat type and ticket type,
 * plus the boolean isBaby, each reached through a plain getter and setter. Numeric values stay as
 * strings, so callers parse them before any arithmetic.
 */
package com.bravatro.entity;

import java.io.Serializable;

public class ShiftPrice implements Serializable {
    private String insureFee;
    /**
     * Primitive flag, false by default. It is exposed as isBaby()/setBaby(boolean), so bean-style
     * introspection names the property baby.
     */
    private boolean isBaby;
    /**
     * leftKidsNum and leftSeatNum are independent strings, and nothing here keeps one within the
     * other.
     */
    private String leftKidsNum;
    private String leftSeatNum;
    private String price;
    private String seatType;
    private String tckTypeId;
    private String tckTypeName;

    public String getInsureFee() {
        return this.insureFee;
    }

    public String getLeftKidsNum() {
        return this.leftKidsNum;
    }

    public String getLeftSeatNum() {
        return this.leftSeatNum;
    }

    public String getPrice() {
        return this.price;
    }

    public String getSeatType() {
        return this.seatType;
    }

    public String getTckTypeId() {
        return this.tckTypeId;
    }

    public String getTckTypeName() {
        return this.tckTypeName;
    }

    public boolean isBaby() {
        return this.isBaby;
    }

    public void setBaby(boolean isBaby) {
        this.isBaby = isBaby;
    }

    public void setInsureFee(String insureFee) {
        this.insureFee = insureFee;
    }

    public void setLeftKidsNum(String leftKidsNum) {
        this.leftKidsNum = leftKidsNum;
    }

    public void setLeftSeatNum(String leftSeatNum) {
        this.leftSeatNum = leftSeatNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setTckTypeId(String tckTypeId) {
        this.tckTypeId = tckTypeId;
    }

    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }
}
