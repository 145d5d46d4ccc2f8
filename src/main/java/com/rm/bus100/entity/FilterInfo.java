/*
 * Filter values for a shift search, all held as strings. Every field starts as an empty string
 * rather than null, so a filter that is built but never set can be read without null checks.
 */
package com.rm.bus100.entity;

/**
 * 班次筛选条件
 */
public class FilterInfo extends BaseBean {

	private String sendTime = "";
	private String stationIds = "";
	private String companyName = "";
	private String isExpressway = "";
	/**
	 * The setters store what they are given, so passing null replaces the empty default.
	 */
	private String showRemainOnly = "";

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getStationIds() {
		return stationIds;
	}

	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public String getShowRemainOnly() {
		return showRemainOnly;
	}

	public void setShowRemainOnly(String showRemainOnly) {
		this.showRemainOnly = showRemainOnly;
	}
}
