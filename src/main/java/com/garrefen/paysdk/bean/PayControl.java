/*
 * Serializable set of on/off switches for WeChat, Alipay, UnionPay and quick pay, one string each;
 * per the class note "1" means off, and no method here interprets the values.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 各支付方式开关："1" 关闭
 */
public class PayControl implements Serializable {

	private String weixin;
	private String alipay;
	private String unionPay;
	private String quickPay;

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getUnionPay() {
		return unionPay;
	}

	public void setUnionPay(String unionPay) {
		this.unionPay = unionPay;
	}

	public String getQuickPay() {
		return quickPay;
	}

	public void setQuickPay(String quickPay) {
		this.quickPay = quickPay;
	}
}
