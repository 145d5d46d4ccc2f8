package com.rm.bus100.utils.http;

/**
 * Callback with a url, message, error and result object.
 */
public interface ResultCallback {
	public void onResult(String url, String msg, String error, Object obj);
}
