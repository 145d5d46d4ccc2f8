package com.rm.bus100.utils.comparator;

import com.rm.bus100.entity.BusShiftInfo;

import java.util.Comparator;

/**
 * Shifts by price (fen), cheapest first; a missing price counts as 0.
 */
public class PriceComparator implements Comparator<BusShiftInfo> {

	@Override
	public int compare(BusShiftInfo o1, BusShiftInfo o2) {
		return Double.compare(price(o1.getPrice()), price(o2.getPrice()));
	}

	static double price(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
