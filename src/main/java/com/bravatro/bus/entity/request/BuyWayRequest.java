/*
 * Request body of seven string fields on top of BaseRequestEntitiy, each with a plain getter and
 * setter that store the value unchanged. No field is validated or defaulted here, so callers must
 * fill in whatever the receiving call expects.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

public class BuyWayRequest extends BaseRequestEntitiy {

    /**
     * Every field starts null. sendDate, sendTime and shiftNum are raw strings, so their date and
     * time formats come from the caller and are not checked here.
     */
    private String activityId;
    private String portName;
    private String sendDate;
    private String sendTime;
    private String shiftNum;
    private String startId;
    private String stationId;

    public String getActivityId() {
        return activityId;
    }

    public String getPortName() {
        return portName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getShiftNum() {
        return shiftNum;
    }

    public String getStartId() {
        return startId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setShiftNum(String shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
