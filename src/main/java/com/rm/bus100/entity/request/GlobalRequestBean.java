/*
 * The constructor takes the key, so each instance asks for exactly one configuration entry.
 */
package com.rm.bus100.entity.request;

/**
 * 按名称取全局配置（sys/init_verify），如 loadShareProperties、load9MenuProperties、loadDefaultPresellLine
 */
public class GlobalRequestBean extends BaseRequestBean {

	public String key;

	public GlobalRequestBean(String key) {
		this.key = key;
	}
}
