/*
 * Carries only the msgId of the notice to fetch.
 */
package com.rm.bus100.entity.request;

/**
 * 公告详情
 */
public class NoticeMsgRequestBean extends BaseRequestBean {

	public String msgId;
}
