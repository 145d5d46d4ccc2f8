/*
 * Shows toasts with a custom layout. Each method inflates layout_toast, puts the text into its
 * text view, and places the toast at the bottom, raised by 65 dp converted through
 * AppUtils.dpToPx. showResToast looks up a string resource and showToast takes text directly; both
 * use the short duration. showLongToast takes text directly and uses the long duration.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevik.R;

public class ToastUtil {

	public static void showResToast(Context context, int stringRes) {
		View toastView = LayoutInflater.from(context).inflate(
				R.layout.layout_toast, null);
		TextView textView = (TextView) toastView.findViewById(R.id.text);
		textView.setText(context.getString(stringRes));

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0,
				AppUtils.dpToPx(context, 65));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);

		toast.show();
	}
	
	public static void showToast(Context context, String content) {
		View toastView = LayoutInflater.from(context).inflate(
				R.layout.layout_toast, null);
		TextView textView = (TextView) toastView.findViewById(R.id.text);
		textView.setText(content);
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0,
				AppUtils.dpToPx(context, 65));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);

		toast.show();
	}

	public static void showLongToast(Context context, String content) {
		View toastView = LayoutInflater.from(context).inflate(
				R.layout.layout_toast, null);
		TextView textView = (TextView) toastView.findViewById(R.id.text);
		textView.setText(content);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0,
				AppUtils.dpToPx(context, 65));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);

		toast.show();
	}
}
