/*
 * Serializable container for the member's cards, split into a credit list and a debit list of
 * MyBankCardItemInfo; either list stays null unless its setter is called.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的银行卡：信用卡和储蓄卡
 */
public class MyBankCardInfo implements Serializable {

	private List<MyBankCardItemInfo> credits;
	private List<MyBankCardItemInfo> debits;

	public List<MyBankCardItemInfo> getCredits() {
		return credits;
	}

	public void setCredits(List<MyBankCardItemInfo> credits) {
		this.credits = credits;
	}

	public List<MyBankCardItemInfo> getDebits() {
		return debits;
	}

	public void setDebits(List<MyBankCardItemInfo> debits) {
		this.debits = debits;
	}
}
