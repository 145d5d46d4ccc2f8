/*
 * Wraps one OrderInfoResponseBean so it can be passed as a single object.
 */
package com.rm.bus100.event;

import com.rm.bus100.entity.response.OrderInfoResponseBean;

public class OrderInfoHolder {
	public OrderInfoResponseBean orderInfo;

	public OrderInfoHolder(OrderInfoResponseBean orderInfo)
	{
		this.orderInfo = orderInfo;
	}
}
