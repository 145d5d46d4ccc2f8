package com.rm.bus100.entity.response;

/**
 * 取消订单
 */
public class CancelOrderResponseBean extends BaseResponseBean {
}
