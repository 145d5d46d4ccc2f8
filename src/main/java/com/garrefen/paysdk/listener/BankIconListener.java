/*
 * Activity-bound callbacks: bind an icon, bind text, start with an order number, handle order
 * timeout.
 */
package com.garrefen.paysdk.listener;

import android.app.Activity;
import android.widget.ImageView;

public interface BankIconListener {
	void bindIcon(Activity context, ImageView imageView);
	void bindText(Activity context, String str);
	void start(Activity context, String orderNo);
	void onOrderTimeout(Activity context, String orderNo);
}
