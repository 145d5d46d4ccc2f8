/*
 * Builds a non-cancelable update prompt that shows the release notes and the new version, with
 * cancel and confirm buttons whose listeners come from the caller. The dialog is 85% of the screen
 * width and centered. The factory keeps the newest dialog in a static field, which cancel and
 * dismiss clear.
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
import android.widget.TextView;

import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class UpdatePromptDialog extends Dialog{
	private static UpdatePromptDialog instance = null;

	public UpdatePromptDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static UpdatePromptDialog createUpdatePrompt(Context context,View.OnClickListener cancelListener,View.OnClickListener confirmListener,String content,String version){
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.update_prompt_dialog, null);
		
		Button mCancel = (Button) view.findViewById(R.id.btn_cancel);
		Button mConfirm = (Button) view.findViewById(R.id.btn_confirm);
		TextView contentView = (TextView) view.findViewById(R.id.update_content);
		TextView versionView = (TextView) view.findViewById(R.id.tv_version);
		// When StringUtils.isEmpty is true for content, (无) is shown instead.
		contentView.setText(StringUtils.isEmpty(content)?"(无)":content);
		versionView.setText("最新版本："+version);

		// The buttons do not close the dialog on their own. The listeners must call dismiss,
		// because the back key cannot cancel the dialog.
		mCancel.setOnClickListener(cancelListener);
		mConfirm.setOnClickListener(confirmListener);

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		// For example, a 720-pixel-wide screen gives (int)(0.85 * 720) = 612 pixels.
		int mDialogWidth = (int) (0.85f * mScreenWidth);
		instance = new UpdatePromptDialog(context, R.style.dialogHint_noround);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		instance.addContentView(view, params);
		instance.setCancelable(false);
		// Gravity is set on the window attributes before the dialog is returned, so the window is
		// centered when it is shown.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// Drops the static reference, so the closed dialog is no longer held by the class.
		instance = null;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
	}
	
}
