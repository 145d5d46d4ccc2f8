/*
 * Holds one bus shift with its station, line, price and seat data as strings. The data comes
 * either from a JSONObject through the constructor or field by field through setters. The JSON
 * constructor sets only the scalar fields it names, so expectArriveTime, portList, the station
 * coordinates, phone and address and the isShowPorts flag stay unset until their setters run.
 * Several getters build display text from the raw strings. They turn a flag value of "1" into a
 * boolean or a label, and an empty or "0" number into empty text.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class BusShiftInfo extends BaseBean {
	private static final long	serialVersionUID	= 1L;

	private String shiftId;
	private String stationId;
	private String cityId;
	private String cityName;
	private String stationName;
	private String isTakeForPassword;
	private String maxSellNum;
	// 车次班次
	private String shiftNum;
	private String sendDate;
	private String sendTime;
	// 预计抵达时间
	private String expectArriveTime;
	private String busType;
	// 是否流水，"1"为是
	private String isFlow;
	private String leftSeatNum;
	private String lineId;
	private String lineName;
	private String kilometer;
	private String approvePrice;
	private String price;
	private String portId;
	private String portName;
	private String companyName;
	private String portStationCode;
	private String runTime;
	private String isExpressway;
	/**
	 * Not read from JSON; only setPortList assigns it, so it is null until then.
	 */
	private List<com.bravatro.entity.PortInfo> portList;
	private String providerId;

	/**
	 * These four station fields have no JSON mapping in the constructor and are set only through
	 * their setters.
	 */
	private String stationLat;
	private String stationLon;
	private String stationTel;
	private String stationAddr;

	// 标记是否显示间隔的站点数和站点
	private boolean isShowPorts;

	/**
	 * Leaves every field null and isShowPorts false, for filling through setters.
	 */
	public BusShiftInfo() {

	}

	/**
	 * Each value comes from optString, so a missing key yields an empty string rather than null;
	 * ja itself must not be null. Nothing is parsed as a number here, so text such as kilometer or
	 * price stays exactly as sent.
	 */
	public BusShiftInfo(JSONObject ja) {
		this.shiftId = ja.optString("shiftId");
		this.cityId = ja.optString("cityId");
		this.cityName = ja.optString("cityName");
		this.stationId = ja.optString("stationId");
		this.stationName = ja.optString("stationName");
		this.isTakeForPassword = ja.optString("isTakeForPassword");
		this.maxSellNum = ja.optString("maxSellNum");
		this.shiftNum = ja.optString("shiftNum");

		this.sendDate = ja.optString("sendDate");
		this.sendTime = ja.optString("sendTime");
		this.busType = ja.optString("busType");
		this.isFlow = ja.optString("isFlow");
		this.leftSeatNum = ja.optString("leftSeatNum");
		this.lineId = ja.optString("lineId");
		this.lineName = ja.optString("lineName");
		this.kilometer = ja.optString("kilometer");
		this.approvePrice = ja.optString("approvePrice");
		this.price = ja.optString("price");
		this.portId = ja.optString("portId");
		this.portName = ja.optString("portName");
		this.companyName = ja.optString("companyName");
		this.portStationCode = ja.optString("portStationCode");
		this.runTime = ja.optString("runTime");
		this.isExpressway = ja.optString("isExpressway");
		this.providerId = ja.optString("providerId");
	}

	public String getApprovePrice() {
		return approvePrice;
	}

	public String getBusType() {
		return busType;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Null unless setExpectArriveTime ran, as the JSON constructor does not read this key.
	 */
	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public String getExpresswayStr() {
		// Only the exact value "1" yields the highway label; null, empty or any other value gives
		// an empty string.
		if (!StringUtils.isEmpty(isExpressway) && "1".equals(isExpressway)) {
			return "(高速)";
		} else {
			return "";
		}
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public String getIsFlow() {
		return isFlow;
	}

	public String getIsTakeForPassword() {
		return isTakeForPassword;
	}

	public String getKilometer() {
		return kilometer;
	}

	public String getKilometerStr() {
		// Appends KM unless the value is empty or "0": "35" gives "35KM" and "0" gives "". A value
		// like "0.0" still passes, because the check compares strings.
		if (!StringUtils.isEmpty(kilometer) && !"0".equals(kilometer)) {
			return kilometer + "KM";
		}
		return "";
	}

	public String getLeftSeatNum() {
		return leftSeatNum;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public String getMaxSellNum() {
		return maxSellNum;
	}

	public String getPortId() {
		return portId;
	}

	public List<com.bravatro.entity.PortInfo> getPortList() {
		return portList;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortStationCode() {
		return portStationCode;
	}

	public String getPrice() {
		return price;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getRunTime() {
		return runTime;
	}

	public String getRunTimeStr() {
		// Same rule as getKilometerStr with a minutes suffix: "90" gives "90分", while "0" or empty
		// gives "".
		if (!StringUtils.isEmpty(runTime) && !"0".equals(runTime)) {
			return runTime + "分";
		}
		return "";
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getShiftId() {
		return shiftId;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public String getStationAddr() {
		return stationAddr;
	}

	public String getStationId() {
		return stationId;
	}

	public String getStationLat() {
		return stationLat;
	}

	public String getStationLon() {
		return stationLon;
	}

	public String getStationName() {
		return stationName;
	}

	/**
	 * exchange为true时，超过12个字符的站名截取前10个字符并加省略号
	 */
	public String getStationName(boolean exchange) {
		if (exchange) {
			// With exchange on, a 13-character name keeps characters 0 to 9 and gains "...", 13
			// characters in all; names of 12 or fewer pass unchanged.
			if (!StringUtils.isEmpty(stationName) && stationName.length() > 12) {
				return stationName.substring(0, 10) + "...";
			} else {
				return stationName;
			}
		} else {
			// With exchange off, both branches return the stored name unchanged, whatever its
			// length.
			if (!StringUtils.isEmpty(stationName) && stationName.length() > 9) {
				return stationName;
			} else {
				return stationName;
			}
		}

	}

	public String getStationTel() {
		return stationTel;
	}

	/**
	 * 是否是流水
	 */
	public boolean isFlow() {
		// True only for the exact string "1"; null, empty or "0" give false.
		if (!StringUtils.isEmpty(isFlow) && "1".equals(isFlow)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return 是否显示间隔的站点数和站点
	 */
	public boolean isShowPorts() {
		// Defaults to false and changes only through setShowPorts; the JSON constructor never sets
		// it.
		return isShowPorts;
	}

	public void setApprovePrice(String approvePrice) {
		this.approvePrice = approvePrice;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setExpectArriveTime(String expectArriveTime) {
		this.expectArriveTime = expectArriveTime;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public void setIsFlow(String isFlow) {
		this.isFlow = isFlow;
	}

	public void setIsTakeForPassword(String isTakeForPassword) {
		this.isTakeForPassword = isTakeForPassword;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public void setLeftSeatNum(String leftSeatNum) {
		this.leftSeatNum = leftSeatNum;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setMaxSellNum(String maxSellNum) {
		this.maxSellNum = maxSellNum;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public void setPortList(List<com.bravatro.entity.PortInfo> portList) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// getPortList.
		this.portList = portList;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setPortStationCode(String portStationCode) {
		this.portStationCode = portStationCode;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public void setShiftNum(String shiftNum) {
		this.shiftNum = shiftNum;
	}

	public void setShowPorts(boolean isShowPorts) {
		// The only writer of isShowPorts; the method name drops the field's "is" prefix.
		this.isShowPorts = isShowPorts;
	}

	public void setStationAddr(String stationAddr) {
		this.stationAddr = stationAddr;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationTel(String stationTel) {
		this.stationTel = stationTel;
	}

	@Override
	public String toString() {
		// Lists every field, including portList, whose elements print through their own toString.
		return "BusShiftInfo [shiftId=" + shiftId + ", stationId=" + stationId + ", cityId=" + cityId + ", cityName=" + cityName + ", stationName=" + stationName + ", isTakeForPassword=" + isTakeForPassword
				+ ", maxSellNum=" + maxSellNum + ", shiftNum=" + shiftNum + ", sendDate=" + sendDate + ", sendTime=" + sendTime + ", busType=" + busType + ", isFlow=" + isFlow + ", leftSeatNum=" + leftSeatNum
				+ ", lineId=" + lineId + ", lineName=" + lineName + ", kilometer=" + kilometer + ", approvePrice=" + approvePrice + ", price=" + price + ", portId=" + portId + ", portName=" + portName
				+ ", companyName=" + companyName + ", portStationCode=" + portStationCode + ", runTime=" + runTime + ", isExpressway=" + isExpressway + ", portList=" + portList + ", providerId=" + providerId
				+ ", stationLat=" + stationLat + ", stationLon=" + stationLon + ", stationTel=" + stationTel + ", stationAddr=" + stationAddr + ", isShowPorts=" + isShowPorts + "]";
	}

}
