package com.bravatro.entity;

import java.io.Serializable;

/**
 * Represents a saved passenger with ID, name, certificate, mobile, ticket type, price, insurance,
 * seat type and a kid flag. Identity for equals and hashCode rests only on mfId and mfName, so
 * collections treat two entries sharing those as one even when phone, price or other fields
 * differ.
 */
public class LinkManEntity implements Serializable {
    private String mfId;
    private String mfName;
    private String mfCertType;
    private String mfCertNo;
    private String mfMobile; // 乘车人电话号码
    private String tckTypeName;
    private String price;
    private String insureStatus;
    private String seatType;
    private int hasKid;
    
    @Override
    public boolean equals(Object obj) {
        // mfId and mfName on this instance must be non-null before comparing, or calling equals
        // throws NullPointerException; nulls on the other side just yield false.
        if (this==obj) {
            return true;
        } else if(obj==null||super.getClass()!=obj.getClass()){
            return false;
        }
            LinkManEntity lm=(LinkManEntity) obj;
        if(!mfId.equals(lm.mfId)){
            return false;
        }
        
        return mfName.equals(lm.mfName);
    }
    
    public int getHasKid() {
        return hasKid;
    }
    
    public String getInsureStatus() {
        return insureStatus;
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
    
    public String getPrice() {
        return price;
    }
    
    public String getSeatType() {
        return seatType;
    }
    
    public String getTckTypeName() {
        return tckTypeName;
    }
    
    /**
     * Uses the same two fields as equals, keeping equal objects on equal hashes; the same non-null
     * precondition applies.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // result reduces to 31*hash(mfId)+hash(mfName); e.g. mfId "a" (97) and mfName "b" (98)
        // give 3105.
        result = prime * result + mfId.hashCode();
        result = prime * result + mfName.hashCode();
        return result;
    }
    
    public void setHasKid(int hasKid) {
        this.hasKid = hasKid;
    }
    
    public void setInsureStatus(String insureStatus) {
        this.insureStatus = insureStatus;
    }
    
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
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }
    
    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }
    
}
