/*
 * General two-button message dialog. Constructors and setters store the message, title and button
 * texts, and bindViews copies them into the views during onCreate, so they take effect only if set
 * before the first show. Cancel reports false to ConfirmListener and then dismisses; submit
 * reports true but leaves dismissing to the listener.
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

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    private TextView submitView;
    private TextView cancelView;
    private TextView messageText;
    private TextView titleText;
    private ConfirmListener listener;
    private String submitText;
    private String message;
    private String cancelText;
    private Context context;
    private String title;

    /**
     * Constructors without a listener give a cancel button that only dismisses and a submit button
     * that does nothing.
     */
    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ConfirmDialog(Context context, int themeResId,String msg) {
        super(context, themeResId);
        this.context = context;
        this.message = msg;
    }

    public ConfirmDialog(Context context, int themeResId, String msg, ConfirmListener listener) {
        super(context, themeResId);
        this.context = context;
        this.message = msg;
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String msg){
        super(context, R.style.BaseDialogTheme_Basic);
        this.context = context;
        this.message = msg;
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void bindViews(){
        messageText = (TextView) findViewById(R.id.content);
        titleText = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        messageText.setText(message);
        // Null or empty texts keep the layout's default wording.
        if(!TextUtils.isEmpty(submitText)){
            submitView.setText(submitText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
    }

    public ConfirmDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public ConfirmDialog setSubmitText(String submitText){
        this.submitText = submitText;
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText){
        this.cancelText = cancelText;
        return this;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel){
           if(listener != null){
               listener.onClick(this,false);
           }
            dismiss();
        } else if(v.getId() == R.id.submit){
            if(listener != null){
                listener.onClick(this,true);
            }
        }
    }

    public interface ConfirmListener{
        void onClick(Dialog dialog,boolean isSubmit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // A tap outside does not close the dialog, so it cannot skip the choice between the two
        // buttons.
        setCanceledOnTouchOutside(false);
        bindViews();
    }
}
