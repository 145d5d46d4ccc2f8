/*
 * Gathers the values for a change booking as eight strings: the order and sub-order ids, the
 * target shift number, send date and time, and seat data. Getters and setters only store and
 * return references, with no checks.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 改签预约
 */
public class ChangeRequest extends BaseRequestEntitiy {

    /**
     * All fields start null.
     */
    private String changeSeatType;
    private String orderId;
    /**
     * seatNos and seatTypes are single strings, so the caller must join several seats into one
     * value in the form the receiver reads.
     */
    private String seatNos;
    private String seatTypes;
    private String sendDate;
    private String sendTime;
    private String shiftNum;
    private String subOrderId;

    public String getChangeSeatType() {
        return changeSeatType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSeatNos() {
        return seatNos;
    }

    public String getSeatTypes() {
        return seatTypes;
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

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setChangeSeatType(String changeSeatType) {
        this.changeSeatType = changeSeatType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSeatNos(String seatNos) {
        this.seatNos = seatNos;
    }

    public void setSeatTypes(String seatTypes) {
        this.seatTypes = seatTypes;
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

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }
}
