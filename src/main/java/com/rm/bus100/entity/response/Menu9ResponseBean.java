/*
 * The menu arrives as one string that needs a second JSON parse.
 */
package com.rm.bus100.entity.response;

/**
 * 活动九宫格菜单（JSON 数组字符串）
 */
public class Menu9ResponseBean extends BaseResponseBean {

	public String load9MenuProperties;
}
