/*
 * Names the order, suborder and seats to move and the chosen shift's date, time and number; mId
 * comes from UserPreferences when constructed.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 确认改签
 */
public class ChangeShiftRequestBean2 extends BaseRequestBean {

	public String orderId;
	public String subOrderId;
	public String sendDate;
	public String sendTime;
	public String shiftNum;
	public String seatNos;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
