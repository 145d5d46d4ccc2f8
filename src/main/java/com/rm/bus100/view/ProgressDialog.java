/*
 * Loading dialog with a spinning image. createProgressDialog builds a new dialog with a centered
 * window and no background dimming. It also prepares an endless 1.5-second rotation, and stores
 * the dialog, the image and the animation in static fields. The rotation starts in
 * onWindowFocusChanged, after the window is on screen. Because the fields are static, methods
 * called on any instance act on the most recently created dialog.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevik.R;

public class ProgressDialog extends Dialog{

    private static  ImageView loadingImage;
    private static RotateAnimation rotateAnimation;
    /**
     * Replaced on every createProgressDialog call. Earlier instances then share the newest
     * dialog's views.
     */
    private static ProgressDialog progressDialog = null;
    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Create A ProgressDialog
     * @param context 应答上下文
     * @param isCanceledOnTouchOutside 设置是否不可取消，true表示为不可以取消，反之则可以取消
     * @return
     */
    public static ProgressDialog createProgressDialog(Context context,boolean isCanceledOnTouchOutside) {
        progressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
        // true maps to setCancelable(false), which stops the back key from cancelling. This method
        // does not set setCanceledOnTouchOutside.
        progressDialog.setCancelable(!isCanceledOnTouchOutside);
        progressDialog.setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams wl = progressDialog.getWindow().getAttributes();
        /**
         * 背景不变暗
         */
        wl.dimAmount = 0f;
        wl.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(wl);
        loadingImage = (ImageView)progressDialog.findViewById(R.id.loading_progress);
        // The pivot is at half the image's own width and height, so the image turns about its
        // center from 0 to 360 degrees.
        rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        // Linear interpolation keeps the angular speed constant, so there is no slowdown at each
        // wrap from 360 back to 0.
        rotateAnimation.setInterpolator(lin);
        return progressDialog;
    }

    /**
     * 不做任何设置，直接返回当前弹窗
     * @param message
     * @return
     */
    public ProgressDialog setMessage(String message){
        return progressDialog;
    }

    /**
     * Acts on the newest dialog's id_tv_loadingmsg. It makes the view visible, sets the text, and
     * returns the dialog so the call can chain after createProgressDialog.
     */
    public ProgressDialog setLoadingMessage(String message){
        TextView textView = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
        textView.setVisibility(View.VISIBLE);
        if (null!=textView){
            textView.setText(message);
        }
        return progressDialog;
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // progressDialog is null only before the first createProgressDialog call. After that call,
        // loadingImage and rotateAnimation are set as well.
        if (progressDialog == null){
            return;
        }
        // Runs when focus is gained and when it is lost alike, and restarts the rotation from 0
        // each time.
        loadingImage.startAnimation(rotateAnimation);
    }

}
