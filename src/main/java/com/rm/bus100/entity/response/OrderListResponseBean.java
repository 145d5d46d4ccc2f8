/*
 * One page of orders, with the total count given as a string.
 */
package com.rm.bus100.entity.response;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListResponseBean extends BaseResponseBean {

	public String total;
	public List<OrderInfoResponseBean> orderList;
}
