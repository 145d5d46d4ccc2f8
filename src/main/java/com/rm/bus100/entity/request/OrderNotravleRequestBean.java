/*
 * Pages the not-yet-travelled orders with pageNo and pageSize; the member id comes from
 * UserPreferences as the object is built.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 未出行订单列表
 */
public class OrderNotravleRequestBean extends BaseRequestBean {

	public String pageNo;
	public String pageSize;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
