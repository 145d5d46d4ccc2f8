/*
 * Holds a single departure time string for today's trips.
 */
package com.rm.bus100.entity;

/**
 * 今日行程的发车时间
 */
public class TodayTravelTimeList extends BaseBean {

	public String sendTime;
}
