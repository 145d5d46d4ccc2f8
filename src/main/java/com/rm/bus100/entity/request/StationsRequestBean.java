/*
 * The constructor sets the start city id and end port name whose presale start stations are
 * wanted.
 */
package com.rm.bus100.entity.request;

/**
 * 预售线路的出发站点
 */
public class StationsRequestBean extends BaseRequestBean {

	public String cityId;
	public String endPortName;

	public StationsRequestBean(String cityId, String endPortName) {
		this.cityId = cityId;
		this.endPortName = endPortName;
	}
}
