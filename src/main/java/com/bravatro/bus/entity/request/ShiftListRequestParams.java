/*
 * Shift-list query parameters held as twelve strings: location fields (brandId, cityId, cityName,
 * portName, stationIds), the send date and times, company and expressway filters, a
 * remaining-seats flag, and paging. Every getter and setter stores or returns the value unchanged.
 * No field is validated or defaulted, so what counts as a valid combination is left to the code
 * that consumes the request.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * 获取班次列表
 *
 */
public class ShiftListRequestParams extends BaseRequestEntitiy {

    private String brandId;
    private String cityId;
    /**
     * cityId and cityName are separate fields; nothing keeps them consistent with each other.
     */
    private String cityName;
    private String companyNames;
    private String isExpressway;
    /**
     * Paging is held as strings, so unset paging is null rather than 0 and no range is enforced.
     */
    private String pageNo;
    private String pageSize;
    private String portName;
    private String sendDate;
    /**
     * sendTimes, companyNames and stationIds can each hold several values in one string; the
     * packing format is shared between the caller and the receiver.
     */
    private String sendTimes;
    /**
     * showRemainOnly and isExpressway are flag strings with no fixed set of values here.
     */
    private String showRemainOnly;
    private String stationIds;

    public String getBrandId() {
        return brandId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCompanyNames() {
        return companyNames;
    }

    public String getIsExpressway() {
        return isExpressway;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPortName() {
        return portName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTimes() {
        return sendTimes;
    }

    public String getShowRemainOnly() {
        return showRemainOnly;
    }

    public String getStationIds() {
        return stationIds;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyNames(String companyNames) {
        this.companyNames = companyNames;
    }

    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTimes(String sendTimes) {
        this.sendTimes = sendTimes;
    }

    public void setShowRemainOnly(String showRemainOnly) {
        this.showRemainOnly = showRemainOnly;
    }

    public void setStationIds(String stationIds) {
        this.stationIds = stationIds;
    }
}
