/*
 * Rider list request that adds only mId, read from the stored user preferences at construction.
 */
package com.rm.bus100.entity.request;

import com.rensano.common.application.BaseApplication;
import com.bravatro.bus.util.UserPreferences;

public class RiderRequestBean extends BaseRequestBean {
	
	public String mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();

}
