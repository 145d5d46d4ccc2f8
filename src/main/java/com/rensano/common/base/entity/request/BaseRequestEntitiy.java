/*
 * Common request parameters: each public field is filled by its initializer every time an instance
 * is built, reading time, device and app details through the utility classes. Callers may
 * overwrite the public fields afterwards; mId alone is private and starts as null.
 */
package com.rensano.common.base.entity.request;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.utils.AppUtil;
import com.rensano.common.utils.DeviceUtil;
import com.rensano.common.utils.DigestUtil;
import com.rensano.common.utils.TimeUtil;

import java.io.Serializable;

/**
 * 基础请求相关的数据实体
 */
public class BaseRequestEntitiy implements Serializable {

    /**
     * Evaluated at construction, so a fresh stamp needs a new instance.
     */
    public String stamp = TimeUtil.getTimestamp();

    public String imei = DeviceUtil.getImei();

    public String upgrade = AppUtil.getVersionName(BaseApplication.getInstance());

    /**
     * Same source as imei, so both fields carry the same value.
     */
    public String diu = DeviceUtil.getImei();

    public String dic = DigestUtil.md5(AppUtil.getAppKey());

    public String div = "android" + AppUtil.getVersionName(BaseApplication.getInstance());

    public String osVersion = "android" + DeviceUtil.getOsVersion();

    public String lon = "";

    public String lat = "";

    public String model = DeviceUtil.getModel();

    public String manufacture = DeviceUtil.getManufacturer();

    public String monitor = "monitor";

    /**
     * Built the same way as div, so the two strings are equal.
     */
    public String version = "android" + AppUtil.getVersionName(BaseApplication.getInstance());

    private String mId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
