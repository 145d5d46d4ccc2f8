package com.garrefen.paysdk.listener;

import android.app.Activity;

/**
 * The app's handler for leaving the payment screens (registered through
 * PayResultActivity.HandlerRegistry). bindText(context, orderNo) hands the order back to the
 * app: an order number starting with "..." was paid, a bare one was not. Leaving after an error
 * prompt (start) and the order's timeout both leave the order unpaid.
 */
public abstract class PayResultListener implements BankIconListener {

	@Override
	public void start(Activity context, String orderNo) {
		bindText(context, orderNo);
	}

	@Override
	public void onOrderTimeout(Activity context, String orderNo) {
		bindText(context, orderNo);
	}
}
