/*
 * Paged brand list request where pageNo and pageSize are strings; mId is taken from the stored
 * user preferences when the bean is built.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

public class BrandRequestBean extends BaseRequestBean {

     public String isFocus;
     public String pageNo;
     public String pageSize;
     public String  mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
