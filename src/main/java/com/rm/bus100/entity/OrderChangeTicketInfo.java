/*
 * Reads a changed ticket's departure date, time, shift number, seat and price from a JSON object
 * once, then exposes them read-only.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * 改签后的车票信息
 */
public class OrderChangeTicketInfo extends BaseBean {

	private String sendDate;
	private String sendTime;
	private String shiftNumber;
	private String seatNo;
	private String price;

	/**
	 * jo must not be null; optString gives an empty string rather than null when a key is missing.
	 */
	public OrderChangeTicketInfo(JSONObject jo) {
		this.sendDate = jo.optString("sendDate");
		this.sendTime = jo.optString("sendTime");
		this.shiftNumber = jo.optString("shiftNumber");
		this.seatNo = jo.optString("seatNo");
		this.price = jo.optString("price");
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getShiftNumber() {
		return shiftNumber;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public String getPrice() {
		return price;
	}
}
