/*
 * Request for one brand's details by brandId; mId is read from the stored user preferences at
 * construction.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

public class BrandDetailRequestBean extends BaseRequestBean {

     public String brandId;
     public String  mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
