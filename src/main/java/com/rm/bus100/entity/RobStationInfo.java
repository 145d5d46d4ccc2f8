/*
 * A presale start station with times, price and a selection flag.
 */
package com.rm.bus100.entity;

/**
 * 预售线路的出发站点
 */
public class RobStationInfo extends BaseBean {

	public String startStationId;
	public String startStationName;
	public String sendTimes;
	public String price;
	public boolean isSelected;
}
