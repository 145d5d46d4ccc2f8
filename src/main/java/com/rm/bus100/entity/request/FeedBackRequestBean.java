/*
 * Sends feedback text and a contact mobile; mId is filled from UserPreferences when the bean is
 * created.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

/**
 * 意见反馈
 */
public class FeedBackRequestBean extends BaseRequestBean {

	public String content;
	public String mobile;
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
}
