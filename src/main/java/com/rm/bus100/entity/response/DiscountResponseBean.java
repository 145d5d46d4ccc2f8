/*
 * Holds the coupon list in data, plus a discountremarks text.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Discount;

import java.util.List;

/**
 * 优惠券列表
 */
public class DiscountResponseBean extends BaseResponseBean {

	public List<Discount> data;
	public String discountremarks;
}
