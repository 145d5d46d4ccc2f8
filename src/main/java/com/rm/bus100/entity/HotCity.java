/*
 * One hot start city as a public county id and name pair.
 */
package com.rm.bus100.entity;

/**
 * 热门出发城市
 */
public class HotCity extends BaseBean {

	public String countyId;
	public String countyName;
}
