/*
 * Order-list query with a date range, a state filter and paging, extending BaseRequestEntitiy.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * 订单列表
 *
 */
public class OrderRequest extends BaseRequestEntitiy {
    /**
     * The fields are public and also have accessors. Nothing checks that orderDateStart comes
     * before orderDateEnd.
     */
    public String orderDateEnd;
    public String orderDateStart;
    public String orderState;
    /**
     * As int fields, pageNo and pageSize are 0 when never set, so an unset page cannot be told
     * apart from an explicit 0.
     */
    public int pageNo;
    public int pageSize;

    public String getOrderDateEnd() {
        return orderDateEnd;
    }

    public String getOrderDateStart() {
        return orderDateStart;
    }

    public String getOrderState() {
        return orderState;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOrderDateEnd(String orderDateEnd) {
        this.orderDateEnd = orderDateEnd;
    }

    public void setOrderDateStart(String orderDateStart) {
        this.orderDateStart = orderDateStart;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
