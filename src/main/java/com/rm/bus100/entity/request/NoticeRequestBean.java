/*
 * Pages the notice list with pageNo and pageSize, both strings.
 */
package com.rm.bus100.entity.request;

/**
 * 公告列表
 */
public class NoticeRequestBean extends BaseRequestBean {

	public String pageNo;
	public String pageSize;
}
