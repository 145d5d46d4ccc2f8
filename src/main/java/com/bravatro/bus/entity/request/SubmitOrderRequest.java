/*
 * Collects the values for submitting an order. It covers the shift (shiftId, shiftNum, sendDate,
 * sendTime), the start point (cityId, stationId, portName), contact mobile and name, passengers,
 * payment type, insurance, speed, SMS and terminal settings, a ticket password and activityId.
 * Each of the seventeen fields is a String with a getter and setter that store the value
 * unchanged, so all formatting and validation belong to the caller.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 提交订单
 */
public class SubmitOrderRequest extends BaseRequestEntitiy {

    private String activityId;
    private String cityId;
    private String insureCompany;
    /**
     * isSpeed is a flag held as a string, like smsFlag; no accepted values are fixed here.
     */
    private String isSpeed;
    private String mobile;
    private String name;
    /**
     * passenger is a single string, so details for one or more passengers must be encoded into it
     * before it is set.
     */
    private String passenger;
    private String payTypeName;
    private String portName;
    private String sendDate;
    private String sendTime;
    /**
     * Both shiftId and shiftNum are carried, and nothing here checks that they name the same
     * shift.
     */
    private String shiftId;
    private String shiftNum;
    private String smsFlag;
    private String stationId;
    private String terminalType;
    /**
     * ticketPassword is kept as an ordinary String field and returned as is by its getter.
     */
    private String ticketPassword;

    public String getActivityId() {
        return activityId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getInsureCompany() {
        return insureCompany;
    }

    public String getIsSpeed() {
        return isSpeed;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPassenger() {
        return passenger;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public String getPortName() {
        return portName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftNum() {
        return shiftNum;
    }

    public String getSmsFlag() {
        return smsFlag;
    }

    public String getStationId() {
        return stationId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTicketPassword() {
        return ticketPassword;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setInsureCompany(String insureCompany) {
        this.insureCompany = insureCompany;
    }

    public void setIsSpeed(String isSpeed) {
        this.isSpeed = isSpeed;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setShiftNum(String shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setSmsFlag(String smsFlag) {
        this.smsFlag = smsFlag;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTicketPassword(String ticketPassword) {
        this.ticketPassword = ticketPassword;
    }
}
