/*
 * The charge fee arrives as a string, the discount fee as an int.
 */
package com.rm.bus100.entity.response;

/**
 * 退票手续费
 */
public class GetRefundMoneyInfoResponseBean extends BaseResponseBean {

	public String refundChargeFee;
	public int refundDiscountFee;
}
