/*
 * Holds presale orders plus three Notice texts: a reminder, embedded content and a protocol.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Notice;

import java.util.List;

/**
 * 预售订单列表及提示
 */
public class RobListResponseBean extends BaseResponseBean {

	public Notice remind;
	public Notice embedContent;
	public Notice protocol;
	public List<OrderInfoResponseBean> orderList;
}
