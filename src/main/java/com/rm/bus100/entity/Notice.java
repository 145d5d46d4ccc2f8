/*
 * A title and content pair, used for reminders, embedded text and protocols.
 */
package com.rm.bus100.entity;

/**
 * 提示 / 协议内容
 */
public class Notice extends BaseBean {

	public String title;
	public String content;
}
