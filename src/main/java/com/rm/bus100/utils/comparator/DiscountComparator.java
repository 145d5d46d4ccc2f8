package com.rm.bus100.utils.comparator;

import com.rm.bus100.entity.Discount;

import java.util.Comparator;

/**
 * Coupons by money, largest first, so the first one is the best to preselect.
 */
public class DiscountComparator implements Comparator<Discount> {

	@Override
	public int compare(Discount o1, Discount o2) {
		return Double.compare(PriceComparator.price(o2.money), PriceComparator.price(o1.money));
	}
}
