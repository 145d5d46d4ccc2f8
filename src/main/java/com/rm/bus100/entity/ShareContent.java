/*
 * Title, content, path and link of one share, all public fields.
 */
package com.rm.bus100.entity;

/**
 * 分享内容
 */
public class ShareContent extends BaseBean {

	public String title;
	public String content;
	public String path;
	public String link;
}
