/*
 * Identifies one shift by station, date, time, port, shift number and line id.
 */
package com.rm.bus100.entity.request;

/**
 * 票价及保险信息
 */
public class TicketInfoAndInsuranceRequestBean extends BaseRequestBean {

	public String stationID;
	public String sendDate;
	public String sendTime;
	public String portName;
	public String shiftNum;
	public String lineID;
}
