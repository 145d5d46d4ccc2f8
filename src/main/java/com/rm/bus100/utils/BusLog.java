/*
 * Static logging front end: debug, info, verbose and warn write to Android Log only when
 * debugEnabled is true. Error calls write to Android Log in debug mode and otherwise pass the
 * error to TCAgent.onError with the application instance. getEnvironmentName labels the current
 * ApiUrls.serviceUrl.
 */
package com.rm.bus100.utils;

import android.util.Log;

import com.rm.bus100.app.BusApplication;
import com.tendcloud.tenddata.TCAgent;

public class BusLog {

	public static final String logTag = "BusClient";// 缺省Tag
	/**
	 * Defaults to false, so until something sets it every call except the error paths does
	 * nothing.
	 */
	public static boolean debugEnabled; // debug logging enabled.
	
	/**
	 * Matches serviceUrl exactly against two fixed addresses. Any other value, including a
	 * different scheme or a missing trailing "?", gets the third label.
	 */
	public static String getEnvironmentName() {
		if(ApiUrls.serviceUrl.equals("http://203.0.113.161:8280/service-mobile/interface?")){
			return "测试环境161";
		} else if (ApiUrls.serviceUrl.equals("http://app.busline.example/service-mobile/interface?") ) {
			return "生产环境app";
		} else {
			return "84环境";
		}
	}
	
	public static void debug(String msg) {
		debug(BusLog.logTag, msg);
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, Throwable e) {
		if (e != null) {
			// A Throwable whose message is null is dropped in both modes. In debug mode only the
			// message is logged, without the stack trace.
			Throwable ee = e;
			if (ee.getMessage() == null) {
				return;
			}
			if (debugEnabled) {
				Log.e(tag, e.getMessage());
			} else {
				TCAgent.onError(BusApplication.instance, e);
				return;
			}
		}
	}

	public static void logError(Throwable ex) {
		logError(logTag, ex);
	}

	public static void error(String errorMsg) {
		error(logTag, errorMsg);
	}

	public static void error(String tag, String errorMsg) {
		// Empty messages are ignored. In release mode the text is wrapped in a new Throwable so it
		// can go through the same onError reporting as logError.
		if (StringUtils.isEmpty(errorMsg)) {
			return;
		}
		if (debugEnabled) {
			Log.e(tag, errorMsg);
		} else {
			TCAgent.onError(BusApplication.instance, new Throwable(errorMsg));
			return;
		}
	}

	public static void warn(String msg) {
		warn(logTag, msg);
	}

	public static void info(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void info(String msg) {
		if (debugEnabled) {
			Log.i(logTag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (debugEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String msg) {
		if (debugEnabled) {
			Log.v(logTag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled) {
			Log.w(tag, msg);
		}
	}

}
