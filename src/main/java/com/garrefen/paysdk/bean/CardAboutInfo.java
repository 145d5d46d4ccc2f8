/*
 * Serializable holder for one card-payment promotion: a channel, a title, a discount and a settled
 * amount. All four are strings passed through the setters and getters unchanged, with no parsing
 * or checks, so callers convert amounts themselves.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 银行卡支付活动
 */
public class CardAboutInfo implements Serializable {

	private String channel;
	private String title;
	private String discount;
	private String settleAmt;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getSettleAmt() {
		return settleAmt;
	}

	public void setSettleAmt(String settleAmt) {
		this.settleAmt = settleAmt;
	}
}
