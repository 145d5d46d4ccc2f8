/*
 * Gives the new orderId on success, otherwise the existing order.
 */
package com.rm.bus100.entity.response;

/**
 * 提交订单；失败时 order 为已有的未支付订单
 */
public class SubmitOrderResponseBean extends BaseResponseBean {

	public String orderId;
	public OrderInfoResponseBean order;
}
