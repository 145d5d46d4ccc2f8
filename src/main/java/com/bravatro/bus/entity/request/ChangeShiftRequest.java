/*
 * Query parameters for finding shifts to change to. It holds twelve strings: the order and
 * sub-order being changed, a seat number, shift number and send date, filters on company,
 * expressway, send times, stations and remaining seats, and paging. Each field has a pass-through
 * getter and setter, and none is checked or defaulted.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 改签班次查询
 */
public class ChangeShiftRequest extends BaseRequestEntitiy {

    private String companyNames;
    private String isExpressway;
    private String orderId;
    /**
     * pageNo and pageSize are strings here, unlike the int paging in OrderRequest. A page value
     * that was never set stays null rather than 0, and no numeric range is enforced.
     */
    private String pageNo;
    private String pageSize;
    private String seatNo;
    private String sendDate;
    /**
     * sendTimes, stationIds and companyNames each hold a plural value in one string, so the caller
     * must pack several entries into it.
     */
    private String sendTimes;
    private String shiftNum;
    /**
     * isExpressway and showRemainOnly are flags kept as strings, so their accepted values depend
     * on whatever parses them; nothing here restricts them.
     */
    private String showRemainOnly;
    private String stationIds;
    private String subOrderId;

    public String getCompanyNames() {
        return companyNames;
    }

    public String getIsExpressway() {
        return isExpressway;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTimes() {
        return sendTimes;
    }

    public String getShiftNum() {
        return shiftNum;
    }

    public String getShowRemainOnly() {
        return showRemainOnly;
    }

    public String getStationIds() {
        return stationIds;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setCompanyNames(String companyNames) {
        this.companyNames = companyNames;
    }

    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTimes(String sendTimes) {
        this.sendTimes = sendTimes;
    }

    public void setShiftNum(String shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setShowRemainOnly(String showRemainOnly) {
        this.showRemainOnly = showRemainOnly;
    }

    public void setStationIds(String stationIds) {
        this.stationIds = stationIds;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }
}
