/*
 * Pages orders with pageNo and pageSize, filtering by state and an order date range; mId is
 * captured from UserPreferences at construction.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 订单列表
 */
public class OrderListRequestBean extends BaseRequestBean {

	public String pageNo;
	public String pageSize;
	public String orderState;
	public String orderDateStart;
	public String orderDateEnd;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
