package com.rm.bus100.utils;

/**
 * Event tracking. The events go to the log; there is no analytics service behind it.
 */
public class AnalyticsUtils {

	public static void initConfig() {
	}

	public static void initSession() {
	}

	public static void trackEvent(String category, String label) {
		BusLog.debug("analytics", category + ": " + label);
	}

	public static void onEvent(String category, String label) {
		trackEvent(category, label);
	}
}
