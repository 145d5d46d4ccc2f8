/*
 * Serializable entry for one card inside MyBankCardInfo's credit or debit list: binding id,
 * channel, card name, number and type, stored exactly as the setters receive them.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 我的银行卡（一张）
 */
public class MyBankCardItemInfo implements Serializable {

	private String bindingCardId;
	private String bindChannel;
	private String cardName;
	private String cardNo;
	/**
	 * cardType is a free string, kept per card even though the enclosing MyBankCardInfo already
	 * separates credit and debit lists.
	 */
	private String cardType;

	public String getBindingCardId() {
		return bindingCardId;
	}

	public void setBindingCardId(String bindingCardId) {
		this.bindingCardId = bindingCardId;
	}

	public String getBindChannel() {
		return bindChannel;
	}

	public void setBindChannel(String bindChannel) {
		this.bindChannel = bindChannel;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
