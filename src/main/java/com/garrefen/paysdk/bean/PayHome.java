/*
 * Serializable order data for the checkout screen: order number, amounts, a count, destination,
 * departure text and timeout as strings, plus the card promotions, the bound card and the
 * pay-method switches as nested beans. It only stores what the setters give; no amount is derived
 * or checked here, so settleAmt and couponAmt are not computed from orderAmt.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收银台订单信息
 */
public class PayHome implements Serializable {

	private String orderNo;
	/**
	 * Amounts are strings, so any arithmetic on orderAmt, settleAmt or couponAmt needs parsing by
	 * the caller.
	 */
	private String orderAmt;
	private String settleAmt;
	private String couponAmt;
	private String count;
	private String destination;
	private String startDesc;
	private String orderTimeout;
	/**
	 * activities may be null or empty; each entry is a CardAboutInfo carrying its own settleAmt
	 * beside this order-level one.
	 */
	private List<CardAboutInfo> activities;
	/**
	 * binding holds a single CardBindInfo, not a list, so at most one bound card travels with the
	 * order.
	 */
	private CardBindInfo binding;
	/**
	 * payControl stays null unless set, so callers must check it before reading a switch.
	 */
	private PayControl payControl;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getSettleAmt() {
		return settleAmt;
	}

	public void setSettleAmt(String settleAmt) {
		this.settleAmt = settleAmt;
	}

	public String getCouponAmt() {
		return couponAmt;
	}

	public void setCouponAmt(String couponAmt) {
		this.couponAmt = couponAmt;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getStartDesc() {
		return startDesc;
	}

	public void setStartDesc(String startDesc) {
		this.startDesc = startDesc;
	}

	public String getOrderTimeout() {
		return orderTimeout;
	}

	public void setOrderTimeout(String orderTimeout) {
		this.orderTimeout = orderTimeout;
	}

	public List<CardAboutInfo> getActivities() {
		return activities;
	}

	public void setActivities(List<CardAboutInfo> activities) {
		this.activities = activities;
	}

	public CardBindInfo getBinding() {
		return binding;
	}

	public void setBinding(CardBindInfo binding) {
		this.binding = binding;
	}

	public PayControl getPayControl() {
		return payControl;
	}

	public void setPayControl(PayControl payControl) {
		this.payControl = payControl;
	}
}
