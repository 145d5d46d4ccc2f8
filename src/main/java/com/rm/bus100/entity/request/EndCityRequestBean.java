/*
 * Carries the start city id whose arrival cities are requested.
 */
package com.rm.bus100.entity.request;

/**
 * 到达城市列表
 */
public class EndCityRequestBean extends BaseRequestBean {

	public String cityId;
}
