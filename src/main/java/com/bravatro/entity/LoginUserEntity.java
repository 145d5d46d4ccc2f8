/*
 * Holds a signed-in user's profile, contact and certificate details plus a status code, and
 * answers whether that status counts as usable. Most fields are public as well as exposed through
 * getters and setters, so code may write them directly; only id is private. isActivate reads
 * status at call time, so any later change to it is seen at once.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;

public class LoginUserEntity implements Serializable {

	/**
	 * Status codes compared against status; isActivate accepts 0, 2 and 3 and rejects 1, 4 and any
	 * other value.
	 */
	public final  static String USER_STATUS_0="0";
	public final  static String USER_STATUS_1="1";
	public final  static String USER_STATUS_2="2";
	public final  static String USER_STATUS_3="3";
	public final  static String USER_STATUS_4="4";
    /**
     * Boxed Long, so id is null after the no-arg constructor or when never set; unboxing it then
     * throws.
     */
    private  Long id;
    public String displayName;
    public String userName;
    public String proName;
    public String logoPic;
    public String lastLoginTime;
    public String mId;
    public String isNotify;
    public String levName;
    public String mobile;
    public String cerType;
    public String certNo;
    public String status;

    public LoginUserEntity() {
        super();
    }

    public LoginUserEntity(Long id) {
        super();
        this.id = id;
    }

    /**
     * Twelve of the thirteen parameters are Strings, so swapping two arguments still compiles;
     * keep the order aligned with the field list.
     */
    public LoginUserEntity(Long id, String displayName, String userName, String proName, String logoPic,
            String lastLoginTime, String mId, String isNotify, String levName, String mobile, String cerType,
            String certNo, String status) {
        super();
        this.id = id;
        this.displayName = displayName;
        this.userName = userName;
        this.proName = proName;
        this.logoPic = logoPic;
        this.lastLoginTime = lastLoginTime;
        this.mId = mId;
        this.isNotify = isNotify;
        this.levName = levName;
        this.mobile = mobile;
        this.cerType = cerType;
        this.certNo = certNo;
        this.status = status;
    }

    public String getCerType() {
        return cerType;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }

    public String getIsNotify() {
        return isNotify;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLevName() {
        return levName;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProName() {
        return proName;
    }
    
    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getmId() {
        return mId;
    }
    
    /**
     * 判断用户是否可用，状态为0、2、3时可用
     */
    public boolean isActivate() {
        // An empty status short-circuits to false before any code comparison.
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        // Calling equals on the constants keeps this null-safe; e.g. status "2" returns true,
        // while "1" or "5" falls through to false.
        if (USER_STATUS_0.equals(status) || USER_STATUS_2.equals(status) || USER_STATUS_3.equals(status)) {
            return true;
        }
        return false;
    }

    public void setCerType(String cerType) {
        this.cerType = cerType;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLevName(String levName) {
        this.levName = levName;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * status is stored as given; nothing checks that it is one of the declared codes.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The accessor names getmId and setmId keep the field's lowercase m.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }
}
