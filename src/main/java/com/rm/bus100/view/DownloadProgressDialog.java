/*
 * Builds a non-cancelable dialog from update_download_dialog that shows download progress and has
 * a cancel button wired to the caller's listener. The factory keeps the newest dialog and its
 * progress bar in static fields. As a result, setProgress on any instance moves the bar of the
 * most recently created dialog. Both cancel and dismiss clear the static dialog reference. dismiss
 * also clears the bar, but only when the closing dialog is the newest one.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalmevik.R;

public class DownloadProgressDialog extends Dialog {
	private static DownloadProgressDialog instance = null;
	private static ProgressBar progressBar = null;
	
	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static DownloadProgressDialog createDownloadDialog(Context context,View.OnClickListener listener){
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.update_download_dialog, null);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_updown);
		Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
		// The bar runs from 0 to 100, so setProgress expects a percentage.
		progressBar.setMax(100);
		
		mCancel.setOnClickListener(listener);
		
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		// The width is 85% of the screen, truncated. For example, a 1080-pixel-wide screen gives
		// (int)(0.85 * 1080) = 918 pixels.
		int mDialogWidth = (int) (0.85f * mScreenWidth);
		instance = new DownloadProgressDialog(context, R.style.dialogHint_noround);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		instance.addContentView(view, params);
		instance.setCancelable(false);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}

	
	/**
	 * Acts on the shared static bar, not on a bar owned by this instance. It does nothing once
	 * dismiss has cleared the bar.
	 */
	public void setProgress(int progress){
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// Drops the static reference on close. The static progressBar is cleared in dismiss when this
		// is the latest dialog.
		instance = null;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// If an older dialog is dismissed after a newer one was created, the newer dialog keeps
		// its bar.
		if (instance == this) {
			progressBar = null;
		}
		instance = null;
	}
	
}
