/*
 * Identifies the order, suborder and seat to move, plus the date and filters for the candidate
 * shifts.
 */
package com.rm.bus100.entity.request;

/**
 * 改签班次列表查询
 */
public class ChangeShiftRequestBean extends BaseRequestBean {

	public String orderId;
	public String subOrderId;
	public String sendDate;
	public String seatNo;
	public String sendTimes;
	public String companyNames;
	public String isExpressway;
	public String showRemainOnly;
}
