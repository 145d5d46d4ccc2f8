/*
 * Names an order, its seat numbers and a seat type for the refund-charge trial calculation, with
 * plain accessors and no checks.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 退票费用试算
 */
public class RefundOrderChargeRequest extends BaseRequestEntitiy {

    private String orderId;
    /**
     * seatNos is one string, so several seats must arrive already joined.
     */
    private String seatNos;
    private String seatType;

    public String getOrderId() {
        return orderId;
    }

    public String getSeatNos() {
        return seatNos;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSeatNos(String seatNos) {
        this.seatNos = seatNos;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }
}
