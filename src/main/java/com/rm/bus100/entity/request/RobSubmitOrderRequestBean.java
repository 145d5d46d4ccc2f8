/*
 * A presale order: contact mobile, start city, chosen start station ids and names, end port,
 * price, date, a departure time window, payment type and passenger, with mId captured from
 * UserPreferences when built.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 提交预售（抢票）订单
 */
public class RobSubmitOrderRequestBean extends BaseRequestBean {

	public String mobile;
	public String cityId;
	public String startCityName;
	public String startStationIds;
	public String startStationNames;
	public String endPortName;
	public String price;
	public String sendDate;
	public String startSendTime;
	public String endSendTime;
	public String payTypeName;
	public String passenger;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
