/*
 * Builds and shows a full-screen dialog from one code string. It holds a QR image, a barcode image
 * spanning the screen width, the same string as spaced-out text, and a button that closes it. The
 * caller gets the shown Dialog, or null when the string is empty, and can dismiss it later.
 */
package com.bravatro.bus.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.garrefen.paysdk.util.ScreenUtils;
import com.rensano.common.utils.StringUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.jalmevik.R;

public class QrCodeDialog {

	/**
	 * 弹出显示二维码和条形码的全屏对话框，内容为空时返回null
	 */
	public static Dialog showQrCodeDialog(Context context, String qrcode, boolean showContent) {

		if (StringUtils.isEmpty(qrcode)){
			return null;
		}

		final Dialog dialog = new Dialog(context, R.style.BuyTicketInform);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
		// Touching outside the content dismisses the dialog, as does the confirm button wired
		// below.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		TextView ensureBtn = (TextView) view.findViewById(R.id.btn_confirm);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
		ImageView ivBar = (ImageView) view.findViewById(R.id.iv_bar);
		ImageView ivQr = (ImageView) view.findViewById(R.id.iv_qr);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

		// Any failure while drawing the images or setting the text is swallowed, so the dialog
		// still appears, possibly with blank images.
		try {
			Bitmap qr = BarcodeUtil.createQrCode(qrcode, DensityUtils.dpToPx(context, 300), DensityUtils.dpToPx(context, 300));
			ivQr.setImageBitmap(qr);

			StringBuffer sb = new StringBuffer();
			// Each piece from the split is prefixed with a space, so the characters of "123"
			// display as " 1 2 3".
			String[] numbers = qrcode.split("");
			for (int i = 0; i < numbers.length; i++) {
				sb.append(" " + numbers[i]);
			}

			tvContent.setText(sb);

			// The barcode view is 120 dp tall and as wide as the screen in pixels.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBar.getLayoutParams();
			params.height = DensityUtils.dpToPx(context, 120);
			params.width = screenWidth;
			ivBar.setLayoutParams(params);

            // The barcode bitmap is 300 raw pixels narrower than the screen, not 300 dp, and 200
            // dp tall.
            Bitmap bar = BarcodeUtil.createBarcode(context, qrcode, screenWidth - 300, DensityUtils.dpToPx(context, 200), false);
			ivBar.setImageBitmap(bar);
		}catch (Exception e){
		}

		ensureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        // The window is resized to the full screen size in pixels before show().
        layoutParams.width = screenWidth; // 设置宽度
        layoutParams.height = screenHeight; // 设置高度

        dialogWindow.setAttributes(layoutParams);
		dialog.show();
		return dialog;
	}
}
