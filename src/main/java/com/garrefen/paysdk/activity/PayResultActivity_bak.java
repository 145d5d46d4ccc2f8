/*
 * Shows the outcome of a payment carried in the "payResult" intent extra. init binds the views,
 * picks the success or failure block by the numeric result code, and fills in the bank name, time,
 * order number and a sized amount. Clicking either detail button or the title back arrow passes
 * the order number to the static payCallback and then finishes every activity in
 * unDestroyActivityList. The hardware back key only notifies the callback. The callback is shared
 * by all instances and must be set through PayCallbackSetter before any of these paths run.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds.DrawableIds;
import com.garrefen.paysdk.ResourceIds.IdRes;
import com.garrefen.paysdk.ResourceIds.LayoutIds;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.BankIconListener;
import com.garrefen.paysdk.util.BankCodes;

/**
 * 支付结果页面
 */
public class PayResultActivity_bak extends BaseActivity
{

	private PayResult payResult2;
	private TextView payResultPrompt_id;
	private TextView bankNameView;
	private TextView totalAmountView;
	private TextView payTimeView;
	private TextView orderNoView;
	private RelativeLayout warningLayout;
	private TextView checkDetailSuccessView;
	private TextView checkDetailFailView;
	private TextView repayView;
	/**
	 * Static, so one listener serves every instance; it is written only by PayCallbackSetter and
	 * read in onClickEvent and onKeyDown.
	 */
	public static BankIconListener payCallback;
	private LinearLayout paySuccessLayout;
	private LinearLayout payFailLayout;

	/**
	 * Calls finish on each activity in the inherited unDestroyActivityList, so every tracked
	 * screen closes, not only this one.
	 */
	public void finishAllActivities()
	{
		for (Activity a : unDestroyActivityList)
		{
			a.finish();
		}
	};

	@Override
	public void init()
	{
		// The launching intent must carry a PayResult under "payResult"; if the intent has no
		// extras, getExtras() returns null and this line throws.
		payResult2 =
				(PayResult) getIntent().getExtras().get("payResult");
		warningLayout = (RelativeLayout) findViewById(IdRes.paywarning);
		payResultPrompt_id = (TextView) findViewById(IdRes.payresultprompt);
		totalAmountView = (TextView) findViewById(IdRes.paytotalamt);
		bankNameView = (TextView) findViewById(IdRes.payresultbankname);
		payTimeView = (TextView) findViewById(IdRes.payresulttime);
		orderNoView = (TextView) findViewById(IdRes.payresultorderno);
		checkDetailSuccessView =
				(TextView) findViewById(IdRes.checkorderdetail_success);
		checkDetailFailView =
				(TextView) findViewById(IdRes.checkorderdetail_fail);
		repayView = (TextView) findViewById(IdRes.payresultrepay);
		paySuccessLayout =
				(LinearLayout) findViewById(IdRes.paysuccess_btn);
		payFailLayout =
				(LinearLayout) findViewById(IdRes.payfail_btn);
		findViewById(IdRes.paytitleback).setOnClickListener(this);
		repayView.setOnClickListener(this);
		checkDetailSuccessView.setOnClickListener(this);
		checkDetailFailView.setOnClickListener(this);
		warningLayout.setVisibility(View.GONE);

		// 支付结果支付成功
		if (Integer.parseInt(payResult2.getCode()) == 0)
		{
			// Reached only when the result code parses to 0; a code that is not a decimal integer
			// makes Integer.parseInt throw before either branch runs.
			payResultPrompt_id.setText("支付成功");
			Drawable drawable = getResources().getDrawable(
					DrawableIds.pay_success);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			payResultPrompt_id.setCompoundDrawables(drawable, null, null, null);
			payResultPrompt_id.setTextColor(Color.parseColor("#009E1D"));
			paySuccessLayout.setVisibility(View.VISIBLE);
			payFailLayout.setVisibility(View.GONE);
		} else
		{
			paySuccessLayout.setVisibility(View.GONE);
			payFailLayout.setVisibility(View.VISIBLE);
		}

		bankNameView.setText(BankCodes.getBankName(payResult2.getPayType()));
		// 检测是否为空
		if (payResult2.getPayTime() != null
				&& !payResult2.getPayTime().equals("null"))
		{
			payTimeView.setText(payResult2.getPayTime());
		} else
		{
			// Reached for a null time or for the literal text "null", so the view is blanked
			// instead of showing that word.
			payTimeView.setText("");
		}
		orderNoView.setText(payResult2.getOrderNo());
		SpannableString amountAndUnit;

		// The amount is used as-is when it already contains the ¥ sign, otherwise the sign is
		// prepended; the spans below assume the sign sits at index 0.
		if (payResult2.getPay_actual().contains("\u00a5"))
		{
			amountAndUnit = new SpannableString(payResult2.getPay_actual());
		} else
		{
			amountAndUnit = new SpannableString(new StringBuilder()
					.append("\u00a5")
					.append(payResult2.getPay_actual()).toString());
		}
		// 货币符号和末三位用小字号，中间金额用大字号
		amountAndUnit.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// For "¥12.50" (length 6), the sign at 0–1 stays 12sp, "12" at 1–3 becomes 26sp and ".50"
		// at 3–6 is 12sp. A string shorter than four characters gives an end before its start, and
		// setSpan throws.
		amountAndUnit.setSpan(new AbsoluteSizeSpan(26, true), 1,
				amountAndUnit.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountAndUnit
				.setSpan(new AbsoluteSizeSpan(12, true),
						amountAndUnit.length() - 3, amountAndUnit.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalAmountView.setText(amountAndUnit);
	}

	@Override
	public void onClickEvent(View v)
	{
		if (v.getId() == IdRes.checkorderdetail_success
				|| v.getId() == IdRes.checkorderdetail_fail)
		{
			// Both detail buttons share this path: the callback receives this activity and the
			// order number, and then the tracked activities are finished.
			payCallback.bindText(this, payResult2.getOrderNo());

			finishAllActivities();

		}

		else if (v.getId() == IdRes.payresultrepay)
		{
			// Re-pay opens PayHomeActivity with payType 4 and leaves this screen and the other
			// tracked activities open.
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"payType", 4));

		} else if (v.getId() == IdRes.paytitleback)
		{

			payCallback.bindText(this, payResult2.getOrderNo());
			finishAllActivities();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Only notifies the callback; returning super.onKeyDown keeps the default back
			// handling instead of calling finishAllActivities.
			payCallback.bindText(this, payResult2.getOrderNo());

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentLayout()
	{
		setContentView(LayoutIds.activity_payresult);
	}

	/**
	 * The setter is an instance method that writes the static field, so any setter object replaces
	 * the listener for all result screens.
	 */
	public static class PayCallbackSetter
	{
		// 由外部调用者设置支付结果回调
		public void setPayCallback(BankIconListener listener)
		{
			payCallback = listener;
		}
	}
}
