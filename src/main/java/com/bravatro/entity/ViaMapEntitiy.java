/*
 * Groups a coordinate pair, several text fields and two lists of route points, each with a plain
 * getter and setter and no checks. Latitude and longitude are boxed Double values, so either can
 * be null and must be checked before it is used as a double. Both lists are stored and returned by
 * reference, so the object shares them with whichever code set them.
 */
package com.bravatro.entity;

import java.io.Serializable;
import java.util.List;

public class ViaMapEntitiy implements Serializable {
    /**
     * Boxed Double, null when unset. Auto-unboxing a null value into a primitive double throws
     * NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Fields with the m prefix get accessors named getmX and setmX, so bean introspection derives
     * property names such as mCompanyName, not companyName.
     */
    private String mCompanyName;
    private String mEndCity;
    /**
     * Distance and run length are text, the same type as kilometer and runTime in ShiftInfo, so
     * values copy across without conversion.
     */
    private String mKilometer;
    private String mRunTimeLength;
    private String mStartCity;
    private String mStationAddr;
    private String mStationName;
    private String mStationTel;
    /**
     * Two separate point lists with different element types, FlightLineViaEntity and PortInfo.
     * Nothing here keeps their sizes or order in step.
     */
    private List<FlightLineViaEntity> viaLinePoints;
    private List<PortInfo> viaPoints;

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public List<FlightLineViaEntity> getViaLinePoints() {
        return this.viaLinePoints;
    }

    public List<PortInfo> getViaPoints() {
        return this.viaPoints;
    }

    public String getmCompanyName() {
        return this.mCompanyName;
    }

    public String getmEndCity() {
        return this.mEndCity;
    }

    public String getmKilometer() {
        return this.mKilometer;
    }

    public String getmRunTimeLength() {
        return this.mRunTimeLength;
    }

    public String getmStartCity() {
        return this.mStartCity;
    }

    public String getmStationAddr() {
        return this.mStationAddr;
    }

    public String getmStationName() {
        return this.mStationName;
    }

    public String getmStationTel() {
        return this.mStationTel;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setViaLinePoints(List<FlightLineViaEntity> viaLinePoints) {
        this.viaLinePoints = viaLinePoints;
    }

    public void setViaPoints(List<PortInfo> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public void setmEndCity(String mEndCity) {
        this.mEndCity = mEndCity;
    }

    public void setmKilometer(String mKilometer) {
        this.mKilometer = mKilometer;
    }

    public void setmRunTimeLength(String mRunTimeLength) {
        this.mRunTimeLength = mRunTimeLength;
    }

    public void setmStartCity(String mStartCity) {
        this.mStartCity = mStartCity;
    }

    public void setmStationAddr(String mStationAddr) {
        this.mStationAddr = mStationAddr;
    }

    public void setmStationName(String mStationName) {
        this.mStationName = mStationName;
    }

    public void setmStationTel(String mStationTel) {
        this.mStationTel = mStationTel;
    }
}
