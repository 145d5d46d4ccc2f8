/*
 * Wraps an AlertDialog whose window content is replaced by the dialog_alert layout, which has a
 * title, a message and left and right text buttons. The constructor shows the dialog at once.
 * Every setter then edits the dialog while it is already on screen.
 */
package com.rm.bus100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmevik.R;

/**
 * 用于提示的弹出窗
 */
public class MessageDialog {

	/**
	 * Created and shown in the constructor, so every other method can assume it is showing or has
	 * been shown.
	 */
	AlertDialog dialog;
	Context context;
	
	TextView titleView;
	TextView messageView;
	LinearLayout buttonLayout;
	private TextView rightButton;
	private TextView leftButton;
	private View dividerLine;
	
	
	
	public MessageDialog(Context context){
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		// show must come before window.setContentView. AlertDialog builds its own layout the first
		// time it is shown, and that would replace dialog_alert if the order were reversed.
		dialog.show();
		
		Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_alert);
        // These lookups run against dialog_alert. They only find views because setContentView ran
        // just above.
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        dividerLine = window.findViewById(R.id.divider_line);
        leftButton = (TextView) window.findViewById(R.id.left_bt);
        rightButton = (TextView) window.findViewById(R.id.right_bt);
        
	}
	
	/**
	 * 隐藏左边按钮
	 */
	public void hideLeftButton(){
		// The divider is hidden along with the button, so the right button stands alone without a
		// stray separator.
		leftButton.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);
	}
	
	public void setTitle(int stringId){
		titleView.setText(stringId);
	}
	public void setTitle(String title){
		titleView.setText(title);
	}
	/**
	 * The listener is the only click handling. Nothing here dismisses the dialog, so a listener
	 * that should close it must call dismiss.
	 */
	public void setLeftButton(String text,View.OnClickListener listener){
		leftButton.setText(text);
		leftButton.setOnClickListener(listener);
	}
	public void setCanceledOnTouchOutside(boolean b){
		dialog.setCanceledOnTouchOutside(b);
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	public void setMessage(int content){
		messageView.setText(content);
	}
	
	public void setMessage(String content){
		messageView.setText(content);
	}
	
	/**
	 * Like setLeftButton, this does not close the dialog on click.
	 */
	public void setRightButton(String content,View.OnClickListener listener){
		this.rightButton.setText(content);
		rightButton.setOnClickListener(listener);
	}
	
	public void setCancelable(boolean b){
		dialog.setCancelable(b);
	}
	
	
	
}
