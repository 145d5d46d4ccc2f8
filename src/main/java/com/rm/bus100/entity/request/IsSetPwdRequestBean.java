/*
 * Sends the mobile and terminal type whose password state is queried.
 */
package com.rm.bus100.entity.request;

/**
 * 查询是否已设置密码
 */
public class IsSetPwdRequestBean extends BaseRequestBean {

	public String mobile;
	public String terminalType;
}
