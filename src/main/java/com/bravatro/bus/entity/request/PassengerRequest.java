/*
 * Passenger record for a request: six public string fields with the mf prefix. Each has a setter
 * and getter that store and return the value unchanged.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * 乘车人
 *
 */
public class PassengerRequest extends BaseRequestEntitiy {
    /**
     * Because the fields are public, callers can skip the setters; both routes write the same
     * field.
     */
    public String mfCertNo;
    public String mfCertType;
    public String mfId;
    public String mfMobile;
    public String mfName;

    /**
     * mfType is a string like the others; no values are checked or mapped here.
     */
    public String mfType;

    public void setMfCertNo(String mfCertNo) {
        this.mfCertNo = mfCertNo;
    }

    public void setMfCertType(String mfCertType) {
        this.mfCertType = mfCertType;
    }

    public void setMfId(String mfId) {
        this.mfId = mfId;
    }

    public void setMfMobile(String mfMobile) {
        this.mfMobile = mfMobile;
    }

    public void setMfName(String mfName) {
        this.mfName = mfName;
    }

    public void setMfType(String mfType) {
        this.mfType = mfType;
    }

    public String getMfCertNo() {
        return mfCertNo;
    }

    public String getMfCertType() {
        return mfCertType;
    }

    public String getMfId() {
        return mfId;
    }

    public String getMfMobile() {
        return mfMobile;
    }

    public String getMfName() {
        return mfName;
    }

    public String getMfType() {
        return mfType;
    }
}
