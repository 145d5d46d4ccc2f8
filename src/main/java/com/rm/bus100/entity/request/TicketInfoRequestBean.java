/*
 * Identifies a shift by its city id and shift id.
 */
package com.rm.bus100.entity.request;

/**
 * 班次实时余票及票价
 */
public class TicketInfoRequestBean extends BaseRequestBean {

	public String cityId;
	public String shiftId;
}
