/*
 * Pairs an order type with an order name, both set once by the constructor.
 */
package com.rm.bus100.entity;

/**
 * 订单筛选项
 */
public class OrderFilter extends BaseBean {

	public String orderType;
	public String orderName;

	public OrderFilter(String orderType, String orderName) {
		this.orderType = orderType;
		this.orderName = orderName;
	}
}
