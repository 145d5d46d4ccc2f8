/*
 * Names an order and its seat numbers; the member id is captured from UserPreferences at
 * construction, not at send time.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 退票手续费查询 / 订单班次查询
 */
public class GetRefundInfoRequestBean extends BaseRequestBean {

	public String orderId;
	public String seatNos;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
