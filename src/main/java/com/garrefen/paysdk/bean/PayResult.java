/*
 * Serializable payment outcome: a result code, the order number, pay time, pay type, pay channel
 * and actual amount paid, all stored as strings exactly as the setters receive them.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 支付结果
 */
public class PayResult implements Serializable {

	private String code;
	private String orderNo;
	private String payTime;
	private String payType;
	private String payChannel;
	/**
	 * The underscore is kept in the field and accessor names, so the accessors are getPay_actual
	 * and setPay_actual.
	 */
	private String pay_actual;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPay_actual() {
		return pay_actual;
	}

	public void setPay_actual(String pay_actual) {
		this.pay_actual = pay_actual;
	}
}
