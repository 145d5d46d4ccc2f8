/*
 * Callback that hands back one primitive boolean result.
 */
package com.rm.bus100.callback;

public interface BooleanCallback {
	void onResult(boolean result);
}
