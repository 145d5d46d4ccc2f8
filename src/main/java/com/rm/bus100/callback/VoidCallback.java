/*
 * Callback with no arguments, signalling only that something finished.
 */
package com.rm.bus100.callback;

/**
 * 空回调
 *
 */
public interface VoidCallback {
	void onComplete();
}
