/*
 * Coupon query fields: a type and phone, plus the city, station, port, departure, shift and price
 * of the trip.
 */
package com.rm.bus100.entity.request;

/**
 * 优惠券列表
 */
public class DiscountRequestBean extends BaseRequestBean {

	public String type;
	public String phone;
	public String cityId;
	public String cityName;
	public String stationId;
	public String stationName;
	public String portName;
	public String sendTime;
	public String sendDate;
	public String shiftNum;
	public String price;
}
