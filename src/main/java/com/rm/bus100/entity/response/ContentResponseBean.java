/*
 * The single content field holds the whole page text.
 */
package com.rm.bus100.entity.response;

/**
 * 关于我们 / 免责声明（HTML）
 */
public class ContentResponseBean extends BaseResponseBean {

	public String content;
}
