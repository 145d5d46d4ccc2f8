/*
 * Serializable result of recognising a card number: the number, whether it is credit, the pay
 * channel, the card state and the auth state. Each flag is a plain string, not a boolean or enum,
 * so callers compare text themselves; nothing here validates or converts.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 卡号识别结果
 */
public class JudgeBankCardInfo implements Serializable {

	private String cardNo;
	private String isCredit;
	private String payChannel;
	private String cardState;
	private String authState;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getIsCredit() {
		return isCredit;
	}

	public void setIsCredit(String isCredit) {
		this.isCredit = isCredit;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public String getAuthState() {
		return authState;
	}

	public void setAuthState(String authState) {
		this.authState = authState;
	}
}
