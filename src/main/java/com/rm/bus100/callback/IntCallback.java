/*
 * Callback that hands a single primitive int value to its receiver.
 */
package com.rm.bus100.callback;

/**
 * 整型回调
 */
public interface IntCallback {

	void onValue(int value);

}
