/*
 * Holds one shift record as flat text fields, one boolean and a list of PortInfo entries, each
 * reached through a plain getter and setter with no validation or conversion. Values that look
 * numeric, such as price, kilometer, leftSeatNum and maxSellNum, stay as strings, so any caller
 * that compares or adds them must parse them and handle null or malformed text. The only derived
 * value is isFlow(), which reduces the stored isFlow text to a boolean. Every other getter returns
 * exactly what was last set.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ShiftInfo implements Serializable {
    private String approvePrice;
    private String busType;
    private String cityId;
    private String cityName;
    private String companyName;
    private String expectArriveTime;
    /**
     * The only primitive flag, false by default. It is read through isAdv() and written through
     * setAdv(boolean), so bean-style introspection sees a property named adv rather than isAdv.
     */
    private boolean isAdv;
    private String isExpressway;
    /**
     * Raw flag text. getIsFlow() returns it unchanged, while isFlow() turns it into true or false,
     * so the same field has two accessors with different types.
     */
    private String isFlow;
    private String isTakeForPassword;
    private String kilometer;
    /**
     * leftSeatNum and maxSellNum are both strings, so comparing them as text orders "10" before
     * "9". They must be parsed to numbers before any limit check.
     */
    private String leftSeatNum;
    private String lineId;
    private String lineName;
    private String maxSellNum;
    private String portId;
    /**
     * Held by reference: setPortList keeps the caller's list and getPortList returns that same
     * list, so a change made through either side shows on the other. It is null until set.
     */
    private List<PortInfo> portList;
    private String portName;
    private String portStationCode;
    /**
     * price and approvePrice are separate strings, and nothing here compares or converts them. Any
     * arithmetic on either happens in callers after parsing.
     */
    private String price;
    private String providerId;
    private String runTime;
    /**
     * sendDate and sendTime are two separate strings with no format enforced. Joining or comparing
     * them is left to callers.
     */
    private String sendDate;
    private String sendTime;
    private String shiftId;
    private String shiftNum;
    private String stationAddr;
    private String stationId;
    /**
     * These coordinates are strings, unlike the Double latitude and longitude in ViaMapEntitiy.
     * Copying between the two needs a parse, which throws on null or malformed text.
     */
    private String stationLat;
    private String stationLon;
    private String stationName;
    private String stationTel;

    public String getApprovePrice() {
        return this.approvePrice;
    }

    public String getBusType() {
        return this.busType;
    }

    public String getCityId() {
        return this.cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getExpectArriveTime() {
        return this.expectArriveTime;
    }

    public String getIsExpressway() {
        return this.isExpressway;
    }

    public String getIsFlow() {
        return this.isFlow;
    }

    public String getIsTakeForPassword() {
        return this.isTakeForPassword;
    }

    public String getKilometer() {
        return this.kilometer;
    }

    public String getLeftSeatNum() {
        return this.leftSeatNum;
    }

    public String getLineId() {
        return this.lineId;
    }

    public String getLineName() {
        return this.lineName;
    }

    public String getMaxSellNum() {
        return this.maxSellNum;
    }

    public String getPortId() {
        return this.portId;
    }

    public List<PortInfo> getPortList() {
        return this.portList;
    }

    public String getPortName() {
        return this.portName;
    }

    public String getPortStationCode() {
        return this.portStationCode;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProviderId() {
        return this.providerId;
    }

    public String getRunTime() {
        return this.runTime;
    }

    public String getSendDate() {
        return this.sendDate;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public String getShiftId() {
        return this.shiftId;
    }

    public String getShiftNum() {
        return this.shiftNum;
    }

    public String getStationAddr() {
        return this.stationAddr;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getStationLat() {
        return this.stationLat;
    }

    public String getStationLon() {
        return this.stationLon;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getStationTel() {
        return this.stationTel;
    }

    public boolean isAdv() {
        return this.isAdv;
    }

    /**
     * Returns true only when the stored text is exactly "1". Values such as null, "", "0", "true"
     * or " 1" all give false. The comparison is case- and whitespace-sensitive, so the value must
     * arrive trimmed.
     */
    public boolean isFlow() {
        return !StringUtils.isEmpty(this.isFlow) && "1".equals(this.isFlow);
    }

    public void setAdv(boolean isAdv) {
        this.isAdv = isAdv;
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

    /**
     * Stores the text as given. isFlow() reads it again on each call, so no cached boolean can
     * fall out of step with it.
     */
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

    public void setPortList(List<PortInfo> portList) {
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
}
