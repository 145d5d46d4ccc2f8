/*
 * Saves the user's certificate number, certificate type and proName; mId is taken from the stored
 * user preferences when the bean is created.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

public class SaveUserInfoRequestBean extends BaseRequestBean {

      public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
      public String certNo;
      public String certType;
      public String proName;
}
