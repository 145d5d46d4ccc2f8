/*
 * Reports progress as a current value against a max, plus a separate finish callback.
 */
package com.garrefen.paysdk.listener;

public interface ProgressListener {
	public void onProgress(int progress, int max);

	public void onFinish2();
}
