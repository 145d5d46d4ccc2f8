/*
 * Reports how many changes succeeded and how many failed, both as strings.
 */
package com.rm.bus100.entity.response;

/**
 * 确认改签结果
 */
public class OrderChangBean extends BaseResponseBean {

	public String successCount;
	public String failCount;
}
