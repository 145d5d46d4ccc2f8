/*
 * Callback set for order screens: cancel by work order id, report a list position, and receive an
 * order that was submitted, fetched or updated.
 */
package com.rm.bus100.callback;

import com.rm.bus100.entity.response.OrderInfoResponseBean;

public interface OrderActionCallback {
	void cancel(String workOrderId);
	void onPosition(int position);
	void onOrderSubmitted(String contractCode, String contractId, OrderInfoResponseBean orderInfo);
	void onOrderInfo(OrderInfoResponseBean orderInfo);
	void onOrderUpdated(OrderInfoResponseBean orderInfo);
}
