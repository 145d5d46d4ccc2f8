/*
 * One of today's tickets as public strings: order and suborder ids, route, departure, passenger,
 * seat, check port, ticket password and qrCode.
 */
package com.rm.bus100.entity;

/**
 * 今日行程（一张车票）
 */
public class TodayTravel extends BaseBean {

	public String orderId;
	public String suborderId;
	public String startName;
	public String sendStationName;
	public String endPortName;
	public String sendTime;
	public String shiftNumber;
	public String detailName;
	public String detailMobile;
	public String idcardNo;
	public String ticketType;
	public String ticketPassword;
	public String seatNo;
	public String checkPort;
	public String qrCode;
}
