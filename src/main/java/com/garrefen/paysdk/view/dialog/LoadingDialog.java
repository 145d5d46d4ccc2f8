/*
 * Shows a loading dialog one third of the screen wide that the user cannot cancel, and starts the
 * frame animation on its image during construction; setMessage replaces the caption.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.util.ScreenUtils;

public class LoadingDialog extends Dialog {

	private ImageView loadingImage;
	private TextView messageText;

	public LoadingDialog(Activity activity) {
		super(activity, ResourceIds.StyleIds.selectTimeDialog);
		setContentView(ResourceIds.LayoutIds.dialog_loading);
		Window window = getWindow();
		activity.getWindowManager();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(activity) / 3;
		window.setAttributes(layoutParams);
		// Back presses and outside touches do not close it, so the caller must dismiss it.
		this.setCancelable(false);
		loadingImage = (ImageView) findViewById(ResourceIds.IdRes.loadingimg);
		messageText = (TextView) findViewById(ResourceIds.IdRes.textView1);
		// The cast fails unless the image's background is an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
		animationDrawable.start();
	}

	public void setMessage(String message) {
		// An empty string keeps the current caption; message must not be null.
		if (!message.equals(""))
			messageText.setText(message);
	}

}
