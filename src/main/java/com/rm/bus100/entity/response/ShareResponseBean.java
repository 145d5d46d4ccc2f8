/*
 * Each field is a raw string that is parsed again after the response.
 */
package com.rm.bus100.entity.response;

/**
 * 分享内容 / 默认预售线路（JSON 字符串）
 */
public class ShareResponseBean extends BaseResponseBean {

	public String loadShareProperties;
	public String loadDefaultPresellLine;
}
