/*
 * Carries only the mobile number whose registration is checked.
 */
package com.rm.bus100.entity.request;

/**
 * 检查手机号是否已注册
 */
public class CheckMobileRequestBean extends BaseRequestBean {

	public String mobile;
}
