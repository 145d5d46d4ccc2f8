/*
 * Builds a payment keypad dialog that sits on the bottom edge of the screen at full screen width,
 * with ten digit keys, a delete key and a cancel image. Every key and the cancel image use this
 * dialog as their click listener, so any handling added to onClick must tell them apart by view
 * id.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.DialogListener;
import com.garrefen.paysdk.util.ScreenUtils;

public class KeyboardDialog extends Dialog implements View.OnClickListener {

	private DialogListener listener;
	private ImageView cancelButton;
	/**
	 * Each key is a RelativeLayout container looked up by id in the keypad layout.
	 */
	private RelativeLayout keyDigit0, keyDigit1, keyDigit2, keyDigit3, keyDigit4, keyDigit5, keyDigit6, keyDigit7, keyDigit8, keyDigit9, keyDelete;

	public KeyboardDialog(Activity activity, DialogListener listener) {
		super(activity, ResourceIds.StyleIds.PayDialog);
		setContentView(ResourceIds.LayoutIds.dialog_paykeyboard);
		this.listener = listener;
		Window window = getWindow();
		activity.getWindowManager();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Full screen width together with bottom gravity makes the keypad span the bottom edge of
		// the screen.
		layoutParams.width = ScreenUtils.getScreenWidth(activity);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		// The animation style applies when the window is shown and when it is hidden.
		window.setWindowAnimations(ResourceIds.StyleIds.BottomInAnim); // 添加动画
		cancelButton = (ImageView) findViewById(ResourceIds.IdRes.canclebtn);
		keyDigit0 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_0);
		keyDigit1 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_1);
		keyDigit2 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_2);
		keyDigit3 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_3);
		keyDigit4 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_4);
		keyDigit5 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_5);
		keyDigit6 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_6);
		keyDigit7 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_7);
		keyDigit8 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_8);
		keyDigit9 = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_9);
		keyDelete = (RelativeLayout) findViewById(ResourceIds.IdRes.keyboardnum_delete);
		// All twelve views register the same listener, so v.getId() is the only way to tell the
		// cancel image from a key.
		cancelButton.setOnClickListener(this);
		keyDigit0.setOnClickListener(this);
		keyDigit1.setOnClickListener(this);
		keyDigit2.setOnClickListener(this);
		keyDigit3.setOnClickListener(this);
		keyDigit4.setOnClickListener(this);
		keyDigit5.setOnClickListener(this);
		keyDigit6.setOnClickListener(this);
		keyDigit7.setOnClickListener(this);
		keyDigit8.setOnClickListener(this);
		keyDigit9.setOnClickListener(this);
		keyDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Key presses are not handled.
	}

}
