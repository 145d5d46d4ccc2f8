/*
 * Carries only the city name to look up as a start city.
 */
package com.rm.bus100.entity.request;

/**
 * 根据定位城市名查询出发城市
 */
public class CityInfoRequestBean extends BaseRequestBean {

	public String cityName;
}
