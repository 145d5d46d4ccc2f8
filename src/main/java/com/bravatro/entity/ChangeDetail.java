/*
 * Holds one rebooked ticket's order references, departure timing, route, bus, seat, price and
 * company details as a flat Serializable bean. Every value, including price, kilometer and the
 * date and time fields, is stored as a String, so any arithmetic, comparison or date handling
 * falls to the caller, who must also cope with null for anything never set. Accessors do nothing
 * beyond reading and writing their field.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 改签详情
 *
 */
public class ChangeDetail implements Serializable{
    /**
     * Three separate identifiers live here (orderId, id, orderDetailId); the class never links
     * them or checks them against each other.
     */
    private String orderId;
    private String sendDate;
    private String runTime;
    private String sendTime;
    private String via;
    /**
     * Kept as text: comparing two prices with String ordering would rank "100" before "20", so
     * parse before sorting or summing.
     */
    private String price;
    private String shiftNumber;
    private String busType;
    /**
     * The getter and setter repeat this field name exactly; renaming one side alone splits the
     * bean property into two.
     */
    private String iisExpresswayd;
    private String seatStr;
    private String remarks;
    private String companyName;
    /**
     * seatNo and seatStr are independent fields; setting one leaves the other untouched.
     */
    private String seatNo;
    /**
     * No format is enforced on changeTime or on the other time and date Strings.
     */
    private String changeTime;
    private String ticketNo;
    private String kilometer;
    private String id;
    private String orderDetailId;
    public String getBusType() {
        return busType;
    }
    public String getChangeTime() {
        return changeTime;
    }
    public String getCompanyName() {
        return companyName;
    }
    public String getId() {
        return id;
    }
    public String getIisExpresswayd() {
        return iisExpresswayd;
    }
    public String getKilometer() {
        return kilometer;
    }
    public String getOrderDetailId() {
        return orderDetailId;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getPrice() {
        return price;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getRunTime() {
        return runTime;
    }
    public String getSeatNo() {
        return seatNo;
    }
    public String getSeatStr() {
        return seatStr;
    }
    public String getSendDate() {
        return sendDate;
    }
    public String getSendTime() {
        return sendTime;
    }
    public String getShiftNumber() {
        return shiftNumber;
    }
    public String getTicketNo() {
        return ticketNo;
    }
    public String getVia() {
        return via;
    }
    public void setBusType(String busType) {
        this.busType = busType;
    }
    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIisExpresswayd(String iisExpresswayd) {
        this.iisExpresswayd = iisExpresswayd;
    }
    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }
    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }
    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
    public void setSeatStr(String seatStr) {
        this.seatStr = seatStr;
    }
    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public void setShiftNumber(String shiftNumber) {
        this.shiftNumber = shiftNumber;
    }
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }
    public void setVia(String via) {
        this.via = via;
    }
}
