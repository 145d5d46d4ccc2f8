/*
 * Holds the protocol text in its one content field.
 */
package com.rm.bus100.entity.response;

/**
 * 注册协议（HTML）
 */
public class ProtocolReonpseBean extends BaseResponseBean {

	public String content;
}
