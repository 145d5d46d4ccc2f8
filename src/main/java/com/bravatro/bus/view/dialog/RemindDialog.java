/*
 * Shows a message dialog with a single cancel text that closes it, optionally telling a
 * ClickListener first. The message comes from the constructor and an optional cancel label from
 * setCancelText. Both are read once in onCreate, so they must be set before the dialog is first
 * shown.
 */
package com.bravatro.bus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalmevik.R;

public class RemindDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String content;
    private ClickListener listener;
    private String cancelText;

    public RemindDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RemindDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.context = context;
        this.content = content;
    }

    /**
     * This is the only constructor that stores a ClickListener; with the others, the cancel tap
     * just dismisses.
     */
    public RemindDialog(Context context, int themeResId, String content, ClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Uses the BaseDialogTheme_Basic style instead of taking a theme id.
     */
    public RemindDialog(Context context, String content) {
        super(context, R.style.BaseDialogTheme_Basic);
        this.context = context;
        this.content = content;
    }

    protected RemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private TextView cancelView;
    private TextView contentView;

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.content);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        contentView.setText(content);
        // A null or empty label keeps the layout's own cancel text.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    public RemindDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * The listener gets false for isConfirm because the cancel view is the only one handled here,
     * and it is called before dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind_flow);
        // Touching outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    public interface ClickListener {
        void onClick(Dialog d, boolean isConfirm);
    }

}
