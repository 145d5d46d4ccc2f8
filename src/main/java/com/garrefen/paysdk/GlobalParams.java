package com.garrefen.paysdk;

/**
 * State shared across the payment screens: the order being paid (set when a WeChat payment is
 * sent, for the WeChat result to refer to).
 */
public class GlobalParams {

	public static String orderNo;
}
