package com.rm.bus100.utils;

import android.content.Context;
import android.widget.TextView;

import com.bravatro.bus.util.PriceUtils;

/**
 * Order texts on the order and ticket pages.
 */
public class PayChannelText {

	/** The name of the way of payment; see PriceUtils.setPayChannelText. */
	public static void setPayChannelText(String payChannel, TextView textView) {
		PriceUtils.setPayChannelText(payChannel, textView);
	}

	/** The order number, followed by the sub-order number when there is a different one. */
	public static void showFormattedText(Context context, String orderId, String subOrderId, TextView textView) {
		String text = StringUtils.nullToEmpty(orderId);
		if (!StringUtils.isEmpty(subOrderId) && !subOrderId.equals(orderId)) {
			text = StringUtils.isEmpty(text) ? subOrderId : text + " / " + subOrderId;
		}
		textView.setText(text);
	}
}
