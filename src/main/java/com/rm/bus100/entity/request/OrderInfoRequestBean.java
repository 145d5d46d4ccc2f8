/*
 * Carries only the orderId whose detail is requested.
 */
package com.rm.bus100.entity.request;

/**
 * 订单详情
 */
public class OrderInfoRequestBean extends BaseRequestBean {

	public String orderId;
}
