/*
 * Order-detail request body: the base request fields plus the orderId to fetch, null until set.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 订单详情
 */
public class SingleOrderRequest extends BaseRequestEntitiy {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
