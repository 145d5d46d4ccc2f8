/*
 * Carries the outcome of submitting an order: the order object, its id and a pay URL, each with a
 * plain getter and setter.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.SubmitOrder;

import java.io.Serializable;

public class ResponseSubmitOrderResults implements Serializable {
    /**
     * The fields are public, so direct assignment and the setters write to the same storage, with
     * no checks either way.
     */
    public SubmitOrder order;
    public String orderId;
    public String payUrl;

    public SubmitOrder getOrder() {
        return order;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setOrder(SubmitOrder order) {
        this.order = order;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
