/*
 * Shows protocol text in a screen-sized dialog that touches outside do not close; the confirm
 * button dismisses it. Views are looked up in onCreate, so setTitleText and setContentText take
 * effect only after the dialog has been created, such as after show. Earlier calls find null views
 * and are dropped. The one-argument constructor uses the DialogFullscreen style.
 */
package com.bravatro.bus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrefen.paysdk.util.ScreenUtils;
import com.jalmevik.R;

/**
 * 协议内容弹窗
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;

    public ProtocolDialog(@NonNull Context context) {
        this(context, R.style.DialogFullscreen);
        this.setContext(context);
    }

    public ProtocolDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.setContext(context);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sizes the window to the screen width and height reported by ScreenUtils and clears the decor
     * view padding, so the content reaches the edges. It runs in onCreate before setContentView.
     */
    private void applyWindowStyle() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setGravity(Gravity.NO_GRAVITY);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenHeight(context);
        window.setAttributes(layoutParams);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyWindowStyle();
        this.initViews();
    }

    //初始化视图
    private void initViews() {
        this.setContentView(R.layout.dialog_protocol);
        this.setCanceledOnTouchOutside(false);
        this.titleView = (TextView) this.findViewById(R.id.dialog_protocol_tv_title);
        this.contentView = (TextView) this.findViewById(R.id.dialog_protocol_tv_content);
        this.confirmButton = (TextView) this.findViewById(R.id.dialog_protocol_btn_confirm);

        this.bindConfirm();
    }

    /**
     * 绑定确认
     */
    private void bindConfirm() {
        // If the layout has no confirm view, no click handler is bound. Touching outside is also
        // disabled, so the dialog then has no in-layout way to close.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * 设置标题文本
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * 设置内容文本
     */
    public void setContentText(String content) {
        // The content is parsed as HTML, so markup in it is rendered as styled text rather than
        // shown literally.
        if (contentView != null) {
            this.contentView.setText(Html.fromHtml(content));
        }
    }
}
