/*
 * Callback that passes a boxed Boolean, so the value may be null.
 */
package com.rm.bus100.callback;

/**
 * Boolean回调
 *
 */
public interface BooleanValueCallback {
	void onValue(Boolean value);
}
