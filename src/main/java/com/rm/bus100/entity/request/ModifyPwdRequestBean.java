/*
 * Sends the old and new passwords; mId reads the stored member id from UserPreferences when the
 * object is constructed.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 修改密码
 */
public class ModifyPwdRequestBean extends BaseRequestBean {

	public String oldPassword;
	public String newPassword;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
