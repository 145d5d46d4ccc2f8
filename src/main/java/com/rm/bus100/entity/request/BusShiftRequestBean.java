/*
 * All fields are strings: pageNo and pageSize pick the page, while the station, time, company and
 * flag fields narrow the shifts.
 */
package com.rm.bus100.entity.request;

/**
 * 班次列表查询
 */
public class BusShiftRequestBean extends BaseRequestBean {

	public String cityId;
	public String cityName;
	public String sendDate;
	public String portName;
	public String pageNo;
	public String pageSize;
	public String stationIds;
	public String sendTimes;
	public String companyNames;
	public String brandId;
	public String isExpressway;
	public String showRemainOnly;
}
