package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garrefen.paysdk.activity.BaseActivity;
import com.garrefen.paysdk.listener.CardRemoveListener;

/**
 * Message or question dialog of the pay screens, on the layout of RemoveCardDialog. With
 * isSingleButton it only shows the message with one button that closes it. Otherwise OK acts by
 * type: 1 and 2 (cancel this payment) close every pay screen, 3 (WeChat missing) opens its
 * download page.
 */
public class ConfirmDialog extends RemoveCardDialog {

	public ConfirmDialog(Activity activity, String message, boolean isSingleButton) {
		this(activity, message, isSingleButton, 0, null);
	}

	public ConfirmDialog(final Activity activity, String message, boolean isSingleButton, final int type, String orderNo) {
		super(activity, message, isSingleButton, new CardRemoveListener() {
			@Override
			public void removeCard() {
				if (type == 1 || type == 2) {
					BaseActivity.quit();
				} else if (type == 3) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/")));
				}
			}
		});
	}
}
