/*
 * Sends the order id to delete, together with the member id read from UserPreferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 删除订单
 */
public class DeleteOrderRequestBean extends BaseRequestBean {

	public String orderId;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
