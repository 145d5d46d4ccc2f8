/*
 * Request fields for adding a rider; mId is read from the stored user preferences when the bean is
 * built, next to the inherited base fields.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

public class AddRiderRequestBean extends BaseRequestBean {
	
	public String mfType;
	public String mfCertType;
	public String mfCertNo;
	public String mfName;
	public String mfMobile;
	public String mfId;//常旅客Id
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();

}
