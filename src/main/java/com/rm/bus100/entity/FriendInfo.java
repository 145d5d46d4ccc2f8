/*
 * Stores a frequent contact under mf-prefixed fields and converts to and from ContactInfo. This
 * class's ContactInfo constructor and ContactInfo(FriendInfo) map id, tckName, certNO, tckMobile
 * and certType onto mfId, mfName, mfCertNo, mfMobile and mfCertType and back, so a round trip
 * keeps those five values. The JSON constructor reads keys named exactly like the fields.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * 常用联系人
 */
public class FriendInfo extends BaseBean {
    private String     mfId;
    private String     mfName;
    private String     mfCertNo;
    private String     mfMobile;
    private String     mfCertType;
    
    
    public FriendInfo(){
        
    }
    
    public FriendInfo(ContactInfo info){
        this.mfId       = info.getId();
        this.mfName     = info.getTckName();
        this.mfCertNo   = info.getCertNO();
        this.mfMobile   = info.getTckMobile();
        this.mfCertType = info.getCertType();
    }
    
    /**
     * Missing keys become "" through optString, so a contact parsed from partial JSON has empty
     * strings, not nulls, in those fields.
     */
    public FriendInfo(JSONObject jo) {
        this.mfId       = jo.optString("mfId");
        this.mfName     = jo.optString("mfName");
        this.mfCertNo   = jo.optString("mfCertNo");
        this.mfMobile   = jo.optString("mfMobile");
        this.mfCertType = jo.optString("mfCertType");
    }

    public String getMfId() {
        return mfId;
    }

    public String getMfName() {
        return mfName;
    }

    public String getMfCertNo() {
        return mfCertNo;
    }

    public String getMfMobile() {
        return mfMobile;
    }

    public String getMfCertType() {
        return mfCertType;
    }

    public void setMfId(String mfId) {
        this.mfId = mfId;
    }

    public void setMfName(String mfName) {
        this.mfName = mfName;
    }

    public void setMfCertNo(String mfCertNo) {
        this.mfCertNo = mfCertNo;
    }

    public void setMfMobile(String mfMobile) {
        this.mfMobile = mfMobile;
    }

    public void setMfCertType(String mfCertType) {
        this.mfCertType = mfCertType;
    }


    
}
