/*
 * Builds in code a title-less dialog: title, image and message stacked in a white, centered
 * vertical column, ending with a 知道了 button that dismisses it. The static text helper makes the
 * centered TextViews that this dialog and ValidDateDialog share.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explains a card field: a title, a picture and a line of text, closed by "知道了".
 */
public class InfoDialog extends Dialog {

	public InfoDialog(Activity activity, String title, String message, int imageRes) {
		super(activity);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels and truncated, e.g. 32 px at density 2.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xffffffff);
		root.addView(text(activity, title, 17, 0xff333333));
		ImageView image = new ImageView(activity);
		image.setImageResource(imageRes);
		image.setPadding(0, pad, 0, pad);
		root.addView(image);
		root.addView(text(activity, message, 14, 0xff888888));
		TextView ok = text(activity, "知道了", 16, 0xff1e88e5);
		ok.setPadding(pad, pad, pad, 0);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	/**
	 * Package-private so ValidDateDialog in the same package reuses it; sp is the text size in
	 * scaled pixels.
	 */
	static TextView text(Activity activity, String text, int sp, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(sp);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
