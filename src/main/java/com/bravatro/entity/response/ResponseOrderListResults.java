/*
 * Holds a page of OrderEntity results together with paging values, a list of PortInfo entries and
 * several standalone text fields, each exposed through a plain getter and setter. pageNo,
 * pageCount and total are strings, so callers must parse them before comparing. To check whether
 * another page exists, parse pageNo and pageCount first, because as text "10" sorts before "9".
 */
package com.bravatro.entity.response;

import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.PortInfo;

import java.io.Serializable;
import java.util.List;

public class ResponseOrderListResults implements Serializable {
    private String mobile;
    /**
     * orderList and portList are kept by reference, exactly as passed to their setters, and stay
     * null when unset. Callers iterating them must check for null first.
     */
    private List<OrderEntity> orderList;
    /**
     * No relation between pageCount, total and the size of orderList is enforced here. An empty
     * orderList with a nonzero total can be stored as it stands.
     */
    private String pageCount;
    private String pageNo;
    private List<PortInfo> portList;
    private String sendCityId;
    private String sendDate;
    private String subOrderId;
    private String sysTime;
    private String total;

    public String getMobile() {
        return this.mobile;
    }

    public List<OrderEntity> getOrderList() {
        return this.orderList;
    }

    public String getPageCount() {
        return this.pageCount;
    }

    public String getPageNo() {
        return this.pageNo;
    }

    public List<PortInfo> getPortList() {
        return this.portList;
    }

    public String getSendCityId() {
        return this.sendCityId;
    }

    public String getSendDate() {
        return this.sendDate;
    }

    public String getSubOrderId() {
        return this.subOrderId;
    }

    public String getSysTime() {
        return this.sysTime;
    }

    public String getTotal() {
        return this.total;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrderList(List<OrderEntity> orderList) {
        this.orderList = orderList;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPortList(List<PortInfo> portList) {
        this.portList = portList;
    }

    public void setSendCityId(String sendCityId) {
        this.sendCityId = sendCityId;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
