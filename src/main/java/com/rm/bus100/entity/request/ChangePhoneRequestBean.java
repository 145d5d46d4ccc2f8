/*
 * Carries the new mobile, its verification code and password; mId is taken from UserPreferences at
 * construction, so it holds the id stored at that moment.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 修改手机号
 */
public class ChangePhoneRequestBean extends BaseRequestBean {

	public String mobile;
	public String verifyCode;
	public String pwd;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
