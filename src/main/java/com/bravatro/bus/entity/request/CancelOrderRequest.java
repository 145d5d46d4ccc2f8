/*
 * Carries an order id and notes for the cancel-order request, extending BaseRequestEntitiy.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 取消订单
 */
public class CancelOrderRequest extends BaseRequestEntitiy {

    /**
     * Both fields are public, so they can be set directly as well as through the setters.
     */
    public String notes;
    public String orderId;

    public String getNotes() {
        return notes;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
