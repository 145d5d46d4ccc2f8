/*
 * Sends the order id and notes; mId is read from UserPreferences when the object is built.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 取消订单
 */
public class CancelOrderRequestBean extends BaseRequestBean {

	public String orderId;
	public String notes;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
