/*
 * Holds the full detail of one order as a passive bean, with forty-two fields, one getter and one
 * setter for each, and a toString that prints them all. Nothing is computed or checked. A setter
 * stores exactly the reference it is given, and the matching getter hands that same reference
 * back, so all state lives in these fields. Two fields hold lists of OrderDetail and PortInfo, and
 * every other field is a String, including amounts, times, distance and coordinates. Fields can be
 * filled in any order, and a field that was never set reads as null.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.OrderDetail;
import com.bravatro.entity.PortInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets Java serialization write the object, but the two list fields are
 * written with it. That succeeds only when the list implementations and their OrderDetail and
 * PortInfo elements are serializable as well.
 */
public class ResponseSingleOrderDetailResults implements Serializable {
    private String billNum;
    private String busType;
    private String companyName;
    /**
     * The list is kept by reference, not copied. A later change to the list passed to
     * setDetailList shows up through getDetailList and in toString.
     */
    private List<OrderDetail> detailList;
    /**
     * discountAmount, settleAmount, totPrice and kilometer are kept as text, and nothing here
     * relates them to each other. A caller doing arithmetic must parse each one and deal with null
     * or non-numeric values itself.
     */
    private String discountAmount;
    private String endPortName;
    /**
     * expectArriveTime, expectedTime, orderTime, runTime, sendDate and sendTime are raw strings
     * with no format enforced. Comparing or ordering them needs parsing by the caller.
     */
    private String expectArriveTime;
    private String expectedTime;
    /**
     * The is-prefixed fields are Strings rather than booleans, so their getters return whatever
     * text was set and no true or false reading happens here. A missing value comes back as null,
     * not false.
     */
    private String isAllowChange;
    private String isAllowRefund;
    private String isExpressway;
    private String isPassby;
    private String kilometer;
    private String lineName;
    private String mobile;
    private String name;
    private String orderId;
    /**
     * orderState, orderStateNew and orderStateString are three separate fields with no check that
     * they agree, so a reader has to choose which one it relies on.
     */
    private String orderState;
    private String orderStateNew;
    private String orderStateString;
    private String orderTime;
    private String payType;
    /**
     * payUrl is stored as plain text; nothing here checks that it forms a usable address.
     */
    private String payUrl;
    /**
     * The same reference rule as detailList applies here, and a null portList prints as null in
     * toString.
     */
    private List<PortInfo> portList;
    private String protocol;
    private String runTime;
    private String sendCityId;
    private String sendCityName;
    private String sendDate;
    private String sendStationName;
    private String sendTime;
    private String settleAmount;
    private String shiftNum;
    private String smsRemind;
    private String stationAddr;
    private String stationId;
    /**
     * Latitude and longitude are strings, so using them as coordinates means parsing both. An
     * unset or empty value is not caught here.
     */
    private String stationLat;
    private String stationLon;
    private String stationTel;
    private String subOrderId;
    private String tckPassword;
    private String totPrice;
    /**
     * Each getter returns its field as it is, with no defaulting, so any getter can return null
     * for a field that was never set.
     */
    public String getBillNum() {
        return billNum;
    }

    public String getBusType() {
        return busType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<OrderDetail> getDetailList() {
        return detailList;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getEndPortName() {
        return endPortName;
    }

    public String getExpectArriveTime() {
        return expectArriveTime;
    }

    public String getExpectedTime() {
        return expectedTime;
    }

    public String getIsAllowChange() {
        return isAllowChange;
    }

    public String getIsAllowRefund() {
        return isAllowRefund;
    }

    public String getIsExpressway() {
        return isExpressway;
    }

    public String getIsPassby() {
        return isPassby;
    }

    public String getKilometer() {
        return kilometer;
    }

    public String getLineName() {
        return lineName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateNew() {
        return orderStateNew;
    }

    public String getOrderStateString() {
        return orderStateString;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Returns the stored list itself, so changes made through this reference also change what this
     * object holds.
     */
    public List<PortInfo> getPortList() {
        return portList;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSendCityId() {
        return sendCityId;
    }

    public String getSendCityName() {
        return sendCityName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendStationName() {
        return sendStationName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getShiftNum() {
        return shiftNum;
    }

    public String getSmsRemind() {
        return smsRemind;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationLat() {
        return stationLat;
    }

    public String getStationLon() {
        return stationLon;
    }

    public String getStationTel() {
        return stationTel;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public String getTckPassword() {
        return tckPassword;
    }

    public String getTotPrice() {
        return totPrice;
    }

    /**
     * Setters accept any value, null included, and overwrite the field without checks. Calling
     * them in any order leads to the same final state.
     */
    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Stores the caller's list directly, so this object and the caller share the same list from
     * then on.
     */
    public void setDetailList(List<OrderDetail> detailList) {
        this.detailList = detailList;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEndPortName(String endPortName) {
        this.endPortName = endPortName;
    }

    public void setExpectArriveTime(String expectArriveTime) {
        this.expectArriveTime = expectArriveTime;
    }

    public void setExpectedTime(String expectedTime) {
        this.expectedTime = expectedTime;
    }

    public void setIsAllowChange(String isAllowChange) {
        this.isAllowChange = isAllowChange;
    }

    public void setIsAllowRefund(String isAllowRefund) {
        this.isAllowRefund = isAllowRefund;
    }

    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }

    public void setIsPassby(String isPassby) {
        this.isPassby = isPassby;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateNew(String orderStateNew) {
        this.orderStateNew = orderStateNew;
    }

    public void setOrderStateString(String orderStateString) {
        this.orderStateString = orderStateString;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPortList(List<PortInfo> portList) {
        this.portList = portList;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public void setSendCityId(String sendCityId) {
        this.sendCityId = sendCityId;
    }

    public void setSendCityName(String sendCityName) {
        this.sendCityName = sendCityName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendStationName(String sendStationName) {
        this.sendStationName = sendStationName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setShiftNum(String shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setSmsRemind(String smsRemind) {
        this.smsRemind = smsRemind;
    }

    public void setStationAddr(String stationAddr) {
        this.stationAddr = stationAddr;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public void setStationLon(String stationLon) {
        this.stationLon = stationLon;
    }

    public void setStationTel(String stationTel) {
        this.stationTel = stationTel;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public void setTckPassword(String tckPassword) {
        this.tckPassword = tckPassword;
    }

    public void setTotPrice(String totPrice) {
        this.totPrice = totPrice;
    }

    /**
     * Builds the text by joining every one of the forty-two fields in a fixed order that differs
     * from the declaration order. String fields are wrapped in single quotes, and the two lists
     * appear without quotes.
     */
    @Override
    public String toString() {
        // Concatenating a null field appends the word null, so unset fields appear as null rather
        // than being left out. The lists are printed through their own toString, which this class
        // does not control.
        return "ResponseSingleOrderDetailResults{" +
                "stationTel='" + stationTel + '\'' +
                ", totPrice='" + totPrice + '\'' +
                ", busType='" + busType + '\'' +
                ", stationId='" + stationId + '\'' +
                ", runTime='" + runTime + '\'' +
                ", stationLon='" + stationLon + '\'' +
                ", billNum='" + billNum + '\'' +
                ", orderStateNew='" + orderStateNew + '\'' +
                ", smsRemind='" + smsRemind + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", stationLat='" + stationLat + '\'' +
                ", settleAmount='" + settleAmount + '\'' +
                ", isAllowRefund='" + isAllowRefund + '\'' +
                ", expectArriveTime='" + expectArriveTime + '\'' +
                ", name='" + name + '\'' +
                ", orderStateString='" + orderStateString + '\'' +
                ", lineName='" + lineName + '\'' +
                ", shiftNum='" + shiftNum + '\'' +
                ", sendCityName='" + sendCityName + '\'' +
                ", tckPassword='" + tckPassword + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", kilometer='" + kilometer + '\'' +
                ", isPassby='" + isPassby + '\'' +
                ", sendStationName='" + sendStationName + '\'' +
                ", endPortName='" + endPortName + '\'' +
                ", isExpressway='" + isExpressway + '\'' +
                ", orderId='" + orderId + '\'' +
                ", protocol='" + protocol + '\'' +
                ", orderState='" + orderState + '\'' +
                ", isAllowChange='" + isAllowChange + '\'' +
                ", portList=" + portList +
                ", sendTime='" + sendTime + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", detailList=" + detailList +
                ", companyName='" + companyName + '\'' +
                ", sendDate='" + sendDate + '\'' +
                ", stationAddr='" + stationAddr + '\'' +
                ", payType='" + payType + '\'' +
                ", sendCityId='" + sendCityId + '\'' +
                ", subOrderId='" + subOrderId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", expectedTime='" + expectedTime + '\'' +
                '}';
    }
}
