package com.rm.bus100.entity.response;

import com.rm.bus100.utils.StringUtils;

/**
 * 注册返回参数
 */
public class RegResponseBean extends BaseResponseBean {

	public String mId;// 用户ID(登录名)
	public String userName;// 用户名称
	public String displayName;// 显示名称
	public String cerType;// 证件类型代码
	public String certNo;// 证件号码
	public String logoPic;// 头像地址
	public String lastLoginTime;// 最近登录时间
	public String levName;// 会员等级名称
	public String proName;// 会员等级描述
	public String mobile;// 手机号
	public String status;// 账号状态(-2-预注册，未验证 -6 预注册，已验证 -1-注销 -5-暂停 0-激活
	// 2-身份证已审核 3-邮箱已验证)
	public String isNotify; // 当前登录用户短信提醒是否打开，0-否，1-是 默认是1

	public RegResponseBean() {
		super();
	}

	/** 判断用户账号是否激活[已实名验证的用户]. */
	public boolean isActivate() {

		// Only status 0, 2 or 3 counts as activated. Pre-registered, cancelled and suspended
		// codes, or an empty status, give false.
		if (StringUtils.isEmpty(status)) {
			return false;
		} else if ("0".equals(status) || "2".equals(status)
				|| "3".equals(status)) {
			return true;
		} else {
			return false;
		}
	}

}
