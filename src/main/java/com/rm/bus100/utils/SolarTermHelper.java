package com.rm.bus100.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The 24 solar terms: a term falls on the (China time) day in which the sun's apparent
 * longitude reaches a multiple of 15 degrees.
 */
public class SolarTermHelper {

	/** Indexed by longitude / 15, starting at 0 degrees. */
	private static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
			"大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒",
			"大寒", "立春", "雨水", "惊蛰"};

	/** The term's name on its day, else "". */
	public String getSolarTerm(Calendar day) {
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		start.clear();
		start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		long millis = start.getTimeInMillis();
		int before = (int) Math.floor(sunLongitude(millis) / 15);
		int after = (int) Math.floor(sunLongitude(millis + 24L * 60 * 60 * 1000) / 15);
		return before == after ? "" : TERMS[after];
	}

	/** Apparent ecliptic longitude of the sun in degrees, 0 to 360 (low-precision solar theory). */
	private static double sunLongitude(long millis) {
		double t = (millis / 86400000.0 + 2440587.5 - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
		return ((lambda % 360) + 360) % 360;
	}
}
