/*
 * One notice's fields; NoticeResponseBean also uses this type for each list entry.
 */
package com.rm.bus100.entity.response;

/**
 * 公告
 */
public class NoticeMsgResponseBean extends BaseResponseBean {

	public String msgId;
	public String title;
	public String brandName;
	public String sendTime;
	public String lastReadTime;
	public String content;
}
