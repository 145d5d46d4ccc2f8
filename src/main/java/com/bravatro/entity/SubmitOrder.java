/*
 * Holds only an order id, readable but with no setter here.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 下单失败时返回的已有未支付订单
 */
public class SubmitOrder implements Serializable {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
