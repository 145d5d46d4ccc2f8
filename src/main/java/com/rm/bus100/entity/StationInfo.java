/*
 * A station id and name, read-only; BusShiftListResponseBean returns a list of them.
 */
package com.rm.bus100.entity;

/**
 * 车站信息
 */
public class StationInfo extends BaseBean {

	private String stationId;
	private String stationName;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}
}
