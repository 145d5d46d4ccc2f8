package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.view.View;

import com.garrefen.paysdk.listener.SingleButtonListener;

/**
 * One-button message dialog on the layout of RemoveCardDialog. The button closes it and passes the
 * tag to the listener, if there is one.
 */
public class PromptDialog extends RemoveCardDialog {
	private final String tag;
	private final SingleButtonListener listener;

	public PromptDialog(Activity activity, String message, boolean cancelable, String tag, SingleButtonListener listener) {
		super(activity, message, true, null);
		setCancelable(cancelable);
		this.tag = tag;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (listener != null) {
			listener.singleBtnClick(tag);
		}
	}
}
