/*
 * Serializable record of one bound card or pay channel: an id, channel, card name, number, state,
 * phone and a URL, all strings. Setters store values as given and getters return them, with no
 * validation, masking or formatting.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 已绑定的银行卡 / 支付渠道
 */
public class CardBindInfo implements Serializable {

	private String bindingCardId;
	private String bindChannel;
	private String cardName;
	private String cardNo;
	/**
	 * cardState is a raw string; nothing here gives its values a meaning, so callers compare the
	 * text themselves.
	 */
	private String cardState;
	private String phone;
	private String url;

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

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
