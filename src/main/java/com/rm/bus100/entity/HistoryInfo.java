/*
 * One remembered search, pairing a start city (id and name through accessors) with an end port (id
 * and name as public fields).
 */
package com.rm.bus100.entity;

/**
 * 查询历史（出发城市 - 终点站）
 */
public class HistoryInfo extends BaseBean {

	private String startCityId;
	private String startCityName;
	public String endPortId;
	public String endPortName;

	public String getStartCityId() {
		return startCityId;
	}

	public void setStartCityId(String startCityId) {
		this.startCityId = startCityId;
	}

	public String getStartCityName() {
		return startCityName;
	}

	public void setStartCityName(String startCityName) {
		this.startCityName = startCityName;
	}
}
