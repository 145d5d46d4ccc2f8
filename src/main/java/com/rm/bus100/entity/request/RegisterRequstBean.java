/*
 * Registers a mobile with a password and its verification code.
 */
package com.rm.bus100.entity.request;

/**
 * 注册
 */
public class RegisterRequstBean extends BaseRequestBean {

	public String mobile;
	public String password;
	public String verifyCode;
}
