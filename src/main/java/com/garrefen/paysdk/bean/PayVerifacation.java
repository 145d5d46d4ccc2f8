/*
 * Serializable reply to sending an SMS verification code: the binding card id, a package id, a
 * request serial and the submit time, all kept as strings.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 短信验证码下发结果
 */
public class PayVerifacation implements Serializable {

	/**
	 * Spelled bingdingCardId in the field and accessors, so any mapping onto this bean must use
	 * that exact name.
	 */
	private String bingdingCardId;
	private String packageId;
	private String request_sno;
	private String submitTime;

	public String getBingdingCardId() {
		return bingdingCardId;
	}

	public void setBingdingCardId(String bingdingCardId) {
		this.bingdingCardId = bingdingCardId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getRequest_sno() {
		return request_sno;
	}

	public void setRequest_sno(String request_sno) {
		this.request_sno = request_sno;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
}
