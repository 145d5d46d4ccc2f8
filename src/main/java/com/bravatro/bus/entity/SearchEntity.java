/*
 * Holds five search values as strings. Each has its own getter and setter, which store and return
 * the value unchanged with no checking or conversion. The class implements Serializable so an
 * instance can pass through Java object serialization, and toString lists every field in a fixed
 * order.
 */
package com.bravatro.bus.entity;

import java.io.Serializable;

/**
 * 搜索参数实体类
 *
 */
public class SearchEntity implements Serializable {

    /**
     * All five fields start as null; nothing here fills in defaults.
     */
    private String cityId;
    private String cityName;
    private String portName;
    private String sendDate;
    private String stationId;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPortName() {
        return portName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getStationId() {
        return stationId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    @Override public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as '', which keeps the two cases apart in output.
        return "SearchEntity{" +
            "cityId='" + cityId + '\'' +
            ", cityName='" + cityName + '\'' +
            ", portName='" + portName + '\'' +
            ", sendDate='" + sendDate + '\'' +
            ", stationId='" + stationId + '\'' +
            '}';
    }
}
