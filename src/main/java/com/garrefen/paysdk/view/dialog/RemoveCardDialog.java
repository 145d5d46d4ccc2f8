/*
 * Shows a confirm dialog four fifths of the screen wide with a message and either a single button
 * or a confirm/cancel pair. Only the confirm button calls the CardRemoveListener; the other
 * buttons just close the dialog.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.CardRemoveListener;
import com.garrefen.paysdk.util.ScreenUtils;

public class RemoveCardDialog extends Dialog implements View.OnClickListener {

	private TextView singleButton, okButton, cancelButton, messageText;
	private LinearLayout twoButtonLayout;
	private Activity activity;
	private CardRemoveListener listener;

	public RemoveCardDialog(Activity activity, String message, boolean isSingleButton, CardRemoveListener listener) {
		super(activity, ResourceIds.StyleIds.selectTimeDialog);
		this.activity = activity;
		this.listener = listener;
		Window window = getWindow();
		activity.getWindowManager();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The code multiplies before it divides, so a 1080-px screen gives 4320 / 5 = 864 px.
		layoutParams.width = ScreenUtils.getScreenWidth(activity) * 4 / 5;
		window.setAttributes(layoutParams);
		setContentView(ResourceIds.LayoutIds.dialog_removecard);
		singleButton = (TextView) findViewById(ResourceIds.IdRes.tv_singlebtn);
		okButton = (TextView) findViewById(ResourceIds.IdRes.tv_ok);
		cancelButton = (TextView) findViewById(ResourceIds.IdRes.tv_cancle);
		messageText = (TextView) findViewById(ResourceIds.IdRes.tv_msg);
		twoButtonLayout = (LinearLayout) findViewById(ResourceIds.IdRes.nosingle);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
		// Only one button group is visible at a time; the hidden group keeps its listeners but
		// cannot be tapped.
		if (isSingleButton) {
			singleButton.setVisibility(View.VISIBLE);
			twoButtonLayout.setVisibility(View.GONE);
		} else {
			singleButton.setVisibility(View.GONE);
			twoButtonLayout.setVisibility(View.VISIBLE);
		}
		messageText.setText(message);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.IdRes.tv_ok) {
			// The dialog is dismissed before removeCard is called.
			dismiss();
			listener.removeCard();
		}else if(v.getId() == ResourceIds.IdRes.tv_cancle||v.getId() == ResourceIds.IdRes.tv_singlebtn){
			dismiss();
		}
	}

}
