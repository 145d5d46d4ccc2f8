/*
 * Shows the outcome of a payment received as a PayResult extra. On success it shows the success
 * buttons and a rating area; otherwise it shows the retry and failure buttons. A Timer schedules
 * an automatic exit after 5 seconds that reports the order number to the static resultHandler and
 * finishes every activity in unDestroyActivityList. Tapping the comment box, any button or back
 * cancels that pending exit first. Success reports the order number prefixed with "...", and
 * failure reports the plain order number.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.BankIconListener;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.util.BankCodes;
import com.garrefen.paysdk.view.RatingBarView;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PayResultActivity extends BaseActivity {
	private PayResult result;
	private RelativeLayout warningLayout;
	private TextView promptView, totalAmountView,bankNameView, payTimeView, orderNoView,
	successDetailView,failDetailView,repayView,evaluateText,titleView;

	private LinearLayout successButtons, failButtons,evaluateLayout;
	private EditText commentEdit;
	
	private RatingBarView ratingBar;
	private static final int MAX_RATING = 5;
	
	/**
	 * Maps a star count of 1 to 5 to its quoted label; any other value gives an empty string.
	 */
	private java.lang.String getRatingText(int rating){
		switch (rating){
		case 1:
			return "\"很差\"";
		case 2:
			return "\"差\"";
		case 3:
			return "\"一般\"";
		case 4:
			return "\"好\"";
		case 5:
			return "\"非常满意\"";
		}	
		return "";
	}
	/**
	 * Exit runs 5000 ms later on the timer's own thread. A new task is created whenever cancelExit
	 * has cleared the old one, because a cancelled TimerTask cannot be scheduled again.
	 */
	private void scheduleExit(){
		if(exitTask == null){
			exitTask = new ExitTimerTask();
		}
		timer.schedule(exitTask,5000);
	}
	private void cancelExit(){
		if(exitTask != null){
			exitTask.cancel();
			exitTask = null;
		}		
	}
	
	
	private class ExitTimerTask extends TimerTask{
		@Override
		public void run() {
			resultHandler.bindText(PayResultActivity.this, "..."+result.getOrderNo());
			finishAll();
		}
	}
	
	private Timer timer = new Timer();
	private ExitTimerTask exitTask;
	
	@Override
	protected void onDestroy() {
		// Stops the timer so a pending exit task cannot run after this activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void setContentLayout() {
		setContentView(ResourceIds.layout.activity_payresult2);
	}
	
	/**
	 * Both methods do the same thing: they set the static handler that every exit path calls, so
	 * it must be set before this screen reports.
	 */
	public static class HandlerRegistry {
		public void setResultHandler(BankIconListener handler) {
			resultHandler = handler;
		}
		public void bindResultHandler(BankIconListener handler) {
			resultHandler = handler;
		}
	}
	
	public static BankIconListener resultHandler;
	
	@Override
	public void init() {
		titleView = (TextView) findViewById(ResourceIds.id.paytitletext);

		titleView.setText(getResources().getString(ResourceIds.string.payhometitle));
		result = (PayResult) getIntent().getExtras().get("payResult");
		
		warningLayout = (RelativeLayout) findViewById(ResourceIds.id.paywarning);
		promptView = (TextView) findViewById(ResourceIds.id.payresultprompt);
		totalAmountView = (TextView) findViewById(ResourceIds.id.paytotalamt);
		bankNameView = (TextView) findViewById(ResourceIds.id.payresultbankname);
		payTimeView = (TextView) findViewById(ResourceIds.id.payresulttime);
		orderNoView = (TextView) findViewById(ResourceIds.id.payresultorderno);

		successDetailView = (TextView) findViewById(ResourceIds.id.checkorderdetail_success);
		failDetailView = (TextView) findViewById(ResourceIds.id.checkorderdetail_fail);
		repayView = (TextView) findViewById(ResourceIds.id.payresultrepay);

		successButtons = (LinearLayout) findViewById(ResourceIds.id.paysuccess_btn);
		failButtons = (LinearLayout) findViewById(ResourceIds.id.payfail_btn);
		evaluateLayout = (LinearLayout) findViewById(ResourceIds.id.activity_payresult2_evaluate_ll);
		
		findViewById(ResourceIds.id.paytitleback).setOnClickListener(this);
		repayView.setOnClickListener(this);
		successDetailView.setOnClickListener(this);
		failDetailView.setOnClickListener(this);
		
		ratingBar = (RatingBarView) findViewById(ResourceIds.id.custom_ratingbar);
		evaluateText = (TextView) findViewById(ResourceIds.id.evaluate_text);
		commentEdit = (EditText) findViewById(ResourceIds.id.edit);
		
		warningLayout.setVisibility(View.GONE);

		// Code "0" is success; the success drawable is given bounds first because
		// setCompoundDrawables uses the bounds as set.
		if(Integer.parseInt(result.getCode()) == 0){//success
			promptView.setText("支付成功!");
			Drawable img = getResources().getDrawable(
					ResourceIds.drawable.pay_success);
			img.setBounds(0, 0, img.getMinimumWidth(),
					img.getMinimumHeight());
			promptView.setCompoundDrawables(img, null, null, null);
			promptView.setTextColor(Color.parseColor("#009E1D"));
			
			successButtons.setVisibility(View.VISIBLE);
			failButtons.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.VISIBLE);
			
		}else{
			successButtons.setVisibility(View.GONE);
			failButtons.setVisibility(View.VISIBLE);
			evaluateLayout.setVisibility(View.GONE);
		}
		bankNameView.setText(BankCodes
				.getBankName(result.getPayType()));
		// A literal "null" string is treated the same as a missing pay time and shows nothing.
		if(result.getPayTime() == null || result.getPayTime().equals("null")){
			payTimeView.setText("");
		}else{
			payTimeView.setText(result.getPayTime());
		}
		orderNoView.setText(result.getOrderNo());
		
        ratingBar.setStar(MAX_RATING, false);
        ratingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			
			@Override
			public void onRating(Object rating, int star) {
				evaluateText.setText(getRatingText(star));
			}
		});
        
		// A "¥" is added only if the amount lacks one.
		SpannableString ss = null;
		if(result.getPay_actual().contains("¥")){
			ss = new SpannableString("" + result.getPay_actual());
		}else{
			ss = new SpannableString("¥" + result.getPay_actual());
		}
		
		// Sizes the currency sign, whole part and last three characters separately: for "¥12.50",
		// "¥" is 12sp, "12" is 26sp and ".50" is 12sp.
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(26, true), 1, ss.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 3,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalAmountView.setText(ss);
		// Tapping the comment box cancels the auto-exit so the user can type a comment.
		commentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelExit();
			}
		});
		scheduleExit();
	}

	@Override
	public void onClickEvent(View view) {
		// The detail button cancels the scheduled exit and runs a fresh exit task at once with
		// delay 0, so it reports and finishes on the timer thread.
		if (view.getId() == ResourceIds.id.checkorderdetail_success) {
			cancelExit();
			if(exitTask == null){
				exitTask = new ExitTimerTask();
			}
			timer.schedule(exitTask, 0);
			
		} else if (view.getId() == ResourceIds.id.checkorderdetail_fail) {// 查看支付失败原因
			cancelExit();
			resultHandler.bindText(this, result.getOrderNo());
			finishAll();
		} else if (view.getId() == ResourceIds.id.payresultrepay) {// 选择银行卡重新支付
			cancelExit();
			startActivity(new Intent(this,PayHomeActivity.class).putExtra("payType",4));
		} else if (view.getId() == ResourceIds.id.paytitleback) {// 返回键退出
			cancelExit();

			if(Integer.parseInt(result.getCode()) == 0){//success
				resultHandler.bindText(this, "..."+result.getOrderNo());
			}else{
				resultHandler.bindText(this, result.getOrderNo());
			}

			finishAll();
		}
	}
	
	/**
	 * Calls finish on every activity in the list kept by BaseActivity, which closes this whole
	 * payment flow.
	 */
	public void finishAll(){
		Iterator<Activity> it = unDestroyActivityList.iterator();
		while(it.hasNext()){
			it.next().finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports and finishes all, like the title back button, and the key is still passed
		// to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cancelExit();
			
			if(Integer.parseInt(result.getCode()) == 0){//success
				resultHandler.bindText(this, "..."+result.getOrderNo());
			}else{
				resultHandler.bindText(this, result.getOrderNo());
			}

			finishAll();
		}
		return super.onKeyDown(keyCode, event);
	}

}
