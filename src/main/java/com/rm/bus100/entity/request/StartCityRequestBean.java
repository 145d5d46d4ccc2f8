/*
 * Start-city request; provinceId is read from the stored app preferences at construction.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

public class StartCityRequestBean extends BaseRequestBean {
    public String provinceId = AppPreferences.getInstance().getProvinceId();
    public String brandId;
}
