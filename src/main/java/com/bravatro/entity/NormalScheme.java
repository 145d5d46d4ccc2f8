/*
 * Carries the same activity identifiers, text and int price fields as ActivityScheme, with the
 * same accessor names, yet the two are unrelated types, so neither can be cast or assigned to the
 * other and data must be copied field by field.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the stream identity is derived from the class shape
 * and shifts whenever fields change.
 */
public class NormalScheme implements Serializable {
    private int activityPrice;
    private String activityId;
    private String activityTile;
    private String activityDes;
    /**
     * Ints default to 0 and Strings to null until set; nothing here tells an unset amount from
     * zero.
     */
    private int discountpPrice;
    private int speedServiceFee;
    private int ticketPrice;
    private String waiter;

    public String getActivityDes() {
        return activityDes;
    }
    public String getActivityId() {
        return activityId;
    }
    public int getActivityPrice() {
        return activityPrice;
    }
    public String getActivityTile() {
        return activityTile;
    }
    public int getDiscountpPrice() {
        return discountpPrice;
    }
    public int getSpeedServiceFee() {
        return speedServiceFee;
    }
    public int getTicketPrice() {
        return ticketPrice;
    }
    public String getWaiter() {
        return waiter;
    }
    public void setActivityDes(String activityDes) {
        this.activityDes = activityDes;
    }
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }
    public void setActivityTile(String activityTile) {
        this.activityTile = activityTile;
    }
    public void setDiscountpPrice(int discountpPrice) {
        this.discountpPrice = discountpPrice;
    }
    public void setSpeedServiceFee(int speedServiceFee) {
        this.speedServiceFee = speedServiceFee;
    }
    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }
    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }
}
