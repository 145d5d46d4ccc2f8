/*
 * Shows the verification-code layout as a dialog placed near the top of the screen, five sixths of
 * the screen wide.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.util.DensityUtils;
import com.garrefen.paysdk.util.ScreenUtils;

public class VerificationCodeDialog extends Dialog {
	private Activity activity;
	public VerificationCodeDialog(Activity activity) {
		super(activity, ResourceIds.StyleIds.selectTimeDialog);
		setContentView(ResourceIds.LayoutIds.dialog_payverificationcode);
		Window window = getWindow();
		window.setGravity(Gravity.TOP);
		activity.getWindowManager();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(activity) * 5 / 6;
		// With top gravity, y is the offset from the top edge, here 60 dp converted to pixels.
		layoutParams.y = DensityUtils.dip2px(activity, 60.0F); // 设置对话框的y轴坐标
		window.setAttributes(layoutParams);
	}
}
