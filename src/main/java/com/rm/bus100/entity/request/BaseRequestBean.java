/*
 * Common parameters that every request bean inherits, each captured once by a field initializer
 * when the bean is constructed, so a bean carries device, channel, OS, location and city values as
 * they stood at creation. dic uses AppConstants.signature unless it is empty, and then falls back
 * to the channel code looked up from the app's channel.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.app.ChannelCodes;
import com.rm.bus100.entity.BaseBean;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.StringUtils;

/**
 * 基类请求参数
 * 
 */
public class BaseRequestBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * 时间戳
	 */
	public String stamp = StringUtils.getTimeStamp();
	/**
	 * 唯一标识
	 */
	public String imei = AppConstants.deviceId;
	public String upgrade = AppUtils.getUpgradeFlag(BusApplication.instance);
	/**
	 * 客户端标识
	 */
	public String diu = AppConstants.deviceId;
	/**
	 * 渠道代码
	 */

	public String dic = StringUtils.isEmpty(AppConstants.signature) ? ChannelCodes.getChannelCode(AppUtils.getChannel()) : AppConstants.signature;

	/**
	 * android版本渠道
	 */
	public String div = AppConstants.androidChannel;
	/**
	 * OS版本
	 */
	public String osVersion = AppConstants.osVersion;
	/**
	 * 当前位置经度
	 */
	public String lon = "" + AppConstants.longitude;
	/**
	 * 纬度
	 */
	public String lat = "" + AppConstants.latitude;
	/**
	 * 手机型号
	 */
	public String model = AppConstants.deviceModel;

	/**
	 * 厂商
	 */
	public String manufacture = AppConstants.manufacturer;

	/**
	 * 城市名字
	 */
	public String monitor = AppConstants.currentCity;
}
