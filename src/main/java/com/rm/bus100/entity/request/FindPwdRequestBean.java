/*
 * Resets a password by mobile, with the new password and a verification code.
 */
package com.rm.bus100.entity.request;

/**
 * 找回密码
 */
public class FindPwdRequestBean extends BaseRequestBean {

	public String mobile;
	public String newPassword;
	public String verifyCode;
}
