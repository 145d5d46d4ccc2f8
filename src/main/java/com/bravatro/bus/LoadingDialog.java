/*
 * A full-width, centred progress dialog with one line of text, which outside touches do not
 * dismiss. Dialog runs its onCreate on the first show, and only then is the text view built. So
 * setMessage has an effect only after show has been called once.
 */
package com.bravatro.bus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalmevik.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        // Uses the HaveDialogBgStyle theme. The context is also stored because onCreate inflates
        // the layout with it.
        this(context, R.style.HaveDialogBgStyle);
        this.context=context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    /**
     * 初始化窗口
     */
    private void initWindow() {
        // Overrides the window attributes so the dialog spans the screen width and wraps its
        // height, stays centred, and enters and leaves with PopWindowAnimStyle. It runs after
        // setContentView in onCreate.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_loading, null);
        messageView = (TextView) view.findViewById(R.id.tipTextView);

        AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        messageView.setText(message);
        setContentView(view);
        // Only outside touches are blocked here; cancelling with the back key is left unchanged.
        setCanceledOnTouchOutside(false);
        initWindow();
    }
}
