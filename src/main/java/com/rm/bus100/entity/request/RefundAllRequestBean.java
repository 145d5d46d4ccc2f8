/*
 * Sends the order and its seat numbers to refund, with mId read from UserPreferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 确认退票
 */
public class RefundAllRequestBean extends BaseRequestBean {

	public String orderId;
	public String seatNos;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
