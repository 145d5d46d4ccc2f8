package com.rm.bus100.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money for display. The server sends amounts in fen; coupon money (Discount.money) is in yuan.
 */
public class AmountFormatter {

	private static BigDecimal parse(String amount) {
		try {
			return new BigDecimal(amount.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/** Fen to yuan with two decimals: "1250" gives "12.50". */
	public static String fenToYuan(String fen) {
		return parse(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Fen to yuan without trailing zeros: "1250" gives "12.5", "1200" gives "12". */
	public static String fenToYuanShort(String fen) {
		BigDecimal yuan = parse(fen).movePointLeft(2).stripTrailingZeros();
		return yuan.signum() == 0 ? "0" : yuan.toPlainString();
	}

	public static String formatAmount(String fen) {
		return fenToYuan(fen);
	}

	/** Also takes a fen amount in double form, e.g. "4000.0" gives "40.00". */
	public static String formatFen(String fen) {
		return fenToYuan(fen);
	}

	/** A yuan amount with two decimals: "10" gives "10.00". */
	public static String formatYuan(String yuan) {
		return parse(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String ensureTwoDecimals(String yuan) {
		return formatYuan(yuan);
	}
}
