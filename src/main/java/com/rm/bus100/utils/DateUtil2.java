package com.rm.bus100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic on yyyy-MM-dd dates.
 */
public class DateUtil2 {

	private static final String FORMAT = "yyyy-MM-dd";

	public static String formatDate(Date date) {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(date);
	}

	private static Calendar parse(String date) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date));
		return c;
	}

	/** The date days later (earlier when negative); the input itself when it does not parse. */
	public static String addDays(String date, int days) {
		try {
			Calendar c = parse(date);
			c.add(Calendar.DATE, days);
			return formatDate(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** Whole days from "from" to "to": 2016-01-01 to 2016-01-03 gives 2; 0 when either does not parse. */
	public static int daysBetween(String from, String to) {
		try {
			long diff = parse(to).getTimeInMillis() - parse(from).getTimeInMillis();
			return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			return 0;
		}
	}
}
