package com.rm.bus100.entity.response;

/**
 * 是否已设置密码：1 未设置 0 已设置
 */
public class IsSetPwdResponseBean extends BaseResponseBean {

	public String flag;
}
