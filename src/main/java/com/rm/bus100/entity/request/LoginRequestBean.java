/*
 * The login name, password and verifyCode are plain public strings.
 */
package com.rm.bus100.entity.request;

/**
 * 登录（密码或短信验证码）
 */
public class LoginRequestBean extends BaseRequestBean {

	public String loginName;
	public String password;
	public String verifyCode;
}
