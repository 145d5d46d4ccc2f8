package com.rm.bus100.entity.request;

/**
 * 发送短信验证码，type: 1 登录 2 注册 3 修改手机号 4 找回密码
 */
public class VerifyCodeRequestBean extends BaseRequestBean {

	public String mobile;
	public String type;
}
