/*
 * Collects a six-digit SMS code for a chosen bound card and drives the payment through four
 * background tasks that read and write this activity's package-visible fields. init reads the
 * order and card from the intent and immediately runs RequestVerifyCodeTask. Once six digits are
 * typed, SubmitVerifyCodeTask sends them, starts ResendLockTimer and calls queryOrderResult.
 * Responses from the payment/S/S034 URL that arrive through httpErrorResult re-run that query
 * while canResend is true; after the 20-second lock ends, the last response is parsed and shown in
 * PayResultActivity. Closing or pressing back returns to PayHomeActivity with the card state.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.ResourceIds.AnimIds;
import com.garrefen.paysdk.ResourceIds.DrawableIds;
import com.garrefen.paysdk.ResourceIds.IdRes;
import com.garrefen.paysdk.ResourceIds.LayoutIds;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.bean.PayVerifacation;
import com.garrefen.paysdk.listener.DialogListener;
import com.garrefen.paysdk.listener.ProgressListener;
import com.garrefen.paysdk.listener.SingleButtonListener;
import com.garrefen.paysdk.util.BankCodes;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.dialog.BankCardDialog;
import com.garrefen.paysdk.view.dialog.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证码输入界面
 */

public class PayVerificationActivity extends BaseActivity implements
		DialogListener, ProgressListener
{
	public static final String FLAG_YES = "1";
	public static final String FLAG_NO = "0";
	PayResult payResult;

	private ImageView cardIcon;
	private AsyncTask requestTask;
	ResendLockTimer resendLockTimer;
	ResendCountdownTimer resendCountdownTimer;
	public String lastCode;
	/**
	 * Cleared by ResendLockTimer after 20 s and reset by httpError. While it is true, an S034
	 * response triggers another order query instead of showing the result.
	 */
	private boolean canResend = true;
	private KeyBoardView keyBoard;
	private TextView digit1View;
	private TextView digit2View;
	private TextView digit3View;
	private TextView digit4View;
	private TextView digit5View;
	private TextView digit6View;
	/**
	 * The six slot views in display order. Index i shows the (i+1)-th typed digit, and every
	 * method that edits inputCode keeps its length equal to the number of filled slots.
	 */
	List<TextView> digitViews;
	private LinearLayout vcodeLayout;
	private LinearLayout selectCardLayout;
	private TextView closeButton;// 关闭按钮，返回到选择入主银行卡
	String orderNo;
	List<CardBindInfo> bankCards;
	CardBindInfo selectedCard;
	private TextView totalAmountView;
	private TextView phoneView;

	String inputCode = "";
	boolean hasBankCardList = false;
	/**
	 * Set by RequestVerifyCodeTask: true after a non-null response, false after a failed one.
	 * onInput checks it before submitting.
	 */
	boolean codeRequested = false;
	private TextView bankNameView;
	PayVerifacation verification;
	String payTotalMoney;
	TextView getCodeButton;
	/**
	 * Created on the activity's thread, so messages run UI work there. Message 0 comes from
	 * error() when the agreement is missing and shows a prompt whose button returns to
	 * PayHomeActivity with the card state. Any other message (httpError sends 1) clears the code
	 * and the slots and dismisses loading.
	 */
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				Dialog dialog =
						new PromptDialog(PayVerificationActivity.this, "未签订相关协议",
								true, null, new SingleButtonListener()
								{

									@Override
									public void singleBtnClick(String tag)
									{
										startActivity(new Intent(
												PayVerificationActivity.this,
												PayHomeActivity.class).putExtra(
												"select_bankCardInfo",
												selectedCard).putExtra(
												"bankcardlist",
												(Serializable) bankCards)
												.putExtra("isHasBankCardList",
														hasBankCardList)
												.putExtra("payType", 2));
										overridePendingTransition(
												AnimIds.payverification_bottom_in,
												AnimIds.payverificatioin_bottom_out);
									}
								});
				dialog.show();
			} else
			{
				inputCode = "";
				for (TextView textView : digitViews)
				{
					textView.setText("");
				}
				loading.dismiss();
			}

		}

	};
	String hid;// 请求支付界面返回参数
	String produceType;

	// 删除最后一位已输入的验证码
	@Override
	public void onConfirm()
	{
		// Example: with "123" typed, slot index 2 is cleared and inputCode becomes "12"; an empty
		// code is left unchanged.
		if (inputCode.length() != 0)
		{
			digitViews.get(inputCode.length() - 1).setText("");
			inputCode = inputCode.substring(0, inputCode.length() - 1);
		}
	}

	// 处理切换了银行卡后的操作
	@Override
	public void onProgress(int progress, int max)
	{
		// progress is the index picked in BankCardDialog. The phone must have at least four
		// characters, because only its last four are shown.
		selectedCard = bankCards.get(progress);
		bankNameView.setText(selectedCard.getCardName() + " "
				+ selectedCard.getCardNo());
		phoneView.setText("请输入短信验证码(手机尾号"
				+ selectedCard.getPhone().substring(
						selectedCard.getPhone().length() - 4) + ")");
		cardIcon.setImageResource(BankCodes.getBankIcon(selectedCard
				.getBindChannel()));

	}

	@Override
	public void onInput(String s)
	{
		// Digits are appended only until six are held. For example, the sixth call fills slot
		// index 5 and then reaches the submit check below in the same call.
		if (inputCode.length() != 6)
		{
			inputCode += s;
			digitViews.get(inputCode.length() - 1).setText("●");
		}
		if (inputCode.length() == 6)

		{// 已经点击获取过
			// Submits only after a code request succeeded. Otherwise a prompt sends the user to
			// PayHomeActivity with payType 4, and the six digits stay entered.
			if (verification != null || codeRequested)
			{
				submitVerifyCode();
			} else
			{
				new PromptDialog(PayVerificationActivity.this, "请先获取验证码",
						true, null, new SingleButtonListener()
						{

							@Override
							public void singleBtnClick(String tag)
							{
								startActivity(new Intent(
										PayVerificationActivity.this,
										PayHomeActivity.class).putExtra(
										"payType", 4));
							}
						}).show();
			}
		}
	}

	/**
	 * Expects a one-character currency sign first. That sign and the last three characters get
	 * 15sp and the rest gets 24sp; strings under four characters make setSpan throw. Unlike the
	 * result screen, no sign is added here.
	 */
	public void setAmountSpan(String amount, TextView totalAmountView)
	{// pay_actual
		SpannableString amountAndUnit = new SpannableString(amount);
		amountAndUnit.setSpan(new AbsoluteSizeSpan(15, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountAndUnit.setSpan(new AbsoluteSizeSpan(24, true), 1,
				amountAndUnit.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountAndUnit
				.setSpan(new AbsoluteSizeSpan(15, true),
						amountAndUnit.length() - 3, amountAndUnit.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalAmountView.setText(amountAndUnit);
	}

	@Override
	public void onCancel()
	{
		// Clears the whole code, while onConfirm removes one digit.
		inputCode = "";
		for (TextView textView : digitViews)
		{
			textView.setText("");
		}
	}

	@Override
	public void init()
	{
		// All of these extras must be present. selectedCard in particular is dereferenced right
		// away for its icon, number and phone.
		hasBankCardList =
				getIntent().getExtras().getBoolean("isHasBankCardList");
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		payTotalMoney = getIntent().getExtras().getString("pay_totalMoney");
		bankCards =
				(List<CardBindInfo>) getIntent().getExtras().get("bankCardList");
		selectedCard =
				(CardBindInfo) getIntent().getExtras().get("select_bankCardInfo");
		orderNo = getIntent().getExtras().getString("orderNo");
		keyBoard = (KeyBoardView) findViewById(IdRes.paykeyBoardView);
		closeButton = (TextView) findViewById(IdRes.btn_closepay);
		phoneView = (TextView) findViewById(IdRes.payverifactionphoneno);
		totalAmountView = (TextView) findViewById(IdRes.payverficationtotal);
		bankNameView = (TextView) findViewById(IdRes.payverificationbankname);
		getCodeButton = (TextView) findViewById(IdRes.getverification);
		cardIcon = (ImageView) findViewById(IdRes.payverificationicon);
		cardIcon.setImageResource(BankCodes.getBankIcon(selectedCard
				.getBindChannel()));

		setAmountSpan(payTotalMoney, totalAmountView);

		// Numbers longer than ten characters are cut to their last four in parentheses; for
		// example, a 16-digit number shows as the card name followed by "(" plus its last four
		// digits and ")". Shorter numbers are shown whole.
		if (selectedCard.getCardNo().length() > 10)
		{
			bankNameView.setText(selectedCard.getCardName() + " ("
					+ selectedCard.getCardNo()
							.substring(selectedCard.getCardNo().length() - 4)
					+ ")");
		} else
		{
			bankNameView.setText(selectedCard.getCardName() + " "
					+ selectedCard.getCardNo());
		}

		String showPhonesNumber =
				selectedCard.getPhone().substring(
						selectedCard.getPhone().length() - 4);
		phoneView.setText("请输入短信验证码(手机尾号" + showPhonesNumber + ")");
		keyBoard.setOnKeyBoardClickListener(this);
		getCodeButton.setOnClickListener(this);
		digitViews = new ArrayList<TextView>();
		digit1View = (TextView) findViewById(IdRes.v1);
		digit2View = (TextView) findViewById(IdRes.v2);
		digit3View = (TextView) findViewById(IdRes.v3);
		digit4View = (TextView) findViewById(IdRes.v4);
		digit5View = (TextView) findViewById(IdRes.v5);
		digit6View = (TextView) findViewById(IdRes.v6);
		digitViews.add(digit1View);
		digitViews.add(digit2View);
		digitViews.add(digit3View);
		digitViews.add(digit4View);
		digitViews.add(digit5View);
		digitViews.add(digit6View);
		vcodeLayout = (LinearLayout) findViewById(IdRes.vcodelayout);
		vcodeLayout.setOnClickListener(this);
		selectCardLayout = (LinearLayout) findViewById(IdRes.vcodeselectcard);
		selectCardLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The first code request is sent automatically, so the countdown starts without a tap on
		// the button.
		requestVerifyCode();
	}

	@Override
	public void onClickEvent(View v)
	{
		if (v.getId() == IdRes.vcodelayout)
		{
			keyBoard.showKeyBoard();

		} else if (v.getId() == IdRes.vcodeselectcard)
		{
			// Fetches the list from the server when none was passed in or it is empty;
			// QueryBankCardsTask then stores the list and opens the same dialog.
			if (bankCards.isEmpty() || !hasBankCardList)
			{
				queryBankCards(orderNo);
			} else
			{
				Dialog dialog =
						new BankCardDialog(this, this, bankCards, selectedCard,
								BankCardDialog.MODE_SELECT);
				dialog.show();
			}

		} else if (v.getId() == IdRes.btn_closepay)
		{
			// Hands the current card, the list and the flag back to PayHomeActivity with payType
			// 2; this activity is not finished here.
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"select_bankCardInfo", selectedCard).putExtra(
					"bankcardlist", (Serializable) bankCards).putExtra(
					"isHasBankCardList", hasBankCardList).putExtra(
					"payType", 2));
			overridePendingTransition(AnimIds.payverification_bottom_in,
					AnimIds.payverificatioin_bottom_out);
		}

		else if (v.getId() == IdRes.getverification)
		{
			// 第一次调用，之后作为重新获取验证码
			requestVerifyCode();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"select_bankCardInfo", selectedCard).putExtra(
					"bankcardlist", (Serializable) bankCards).putExtra(
					"isHasBankCardList", hasBankCardList).putExtra(
					"payType", 2));
			overridePendingTransition(AnimIds.payverification_bottom_in,
					AnimIds.payverificatioin_bottom_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentLayout()
	{
		setContentView(LayoutIds.activity_payverification);
	}

	/**
	 * 查询绑定银行卡列表
	 * 
	 * @param orderNo
	 */
	public void queryBankCards(String orderNo)
	{
		// The URL and the order number become params[0] and params[1] in
		// QueryBankCardsTask.doInBackground.
		new QueryBankCardsTask(PayVerificationActivity.this).execute(
				ApiUrls.queryBankCardsUrl, orderNo);
	}

	@Override
	public void onFinish2()
	{
		// Dialog callback that opens PayAddBankCardActivity for the same order.
		Intent intent =
				new Intent(this, PayAddBankCardActivity.class).putExtra(
						"orderNo", orderNo);
		startActivity(intent);
	}

	/**
	 * 查询订单支付结果
	 * 
	 * @param orderNo
	 */
	public void queryOrderResult(String orderNo)
	{
		// Kept in requestTask so that error and httpError can cancel a status query that is still
		// running.
		requestTask =
				new QueryOrderResultTask(PayVerificationActivity.this, orderNo)
						.execute(ApiUrls.queryOrderResultUrl, orderNo);
	}

	/**
	 * 获取验证码
	 */
	public void requestVerifyCode()
	{
		// The task reads its request fields from this activity's state, so only the URL is passed.
		new RequestVerifyCodeTask(PayVerificationActivity.this)
				.execute(ApiUrls.requestVerifyCodeUrl);
	}

	/**
	 * 提交验证码
	 */
	public void submitVerifyCode()
	{
		new SubmitVerifyCodeTask(PayVerificationActivity.this)
				.execute(ApiUrls.submitVerifyCodeUrl);
	}

	/**
	 * 提交验证码后继续查询支付结果的时限计时
	 */
	public class ResendLockTimer extends CountDownTimer
	{

		public ResendLockTimer()
		{
			// 20 s in total with 1 s ticks. Ticks do nothing; onFinish ends the polling window by
			// clearing canResend.
			super(20000, 1000);
		}

		@Override
		public void onFinish()
		{
			canResend = false;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	}

	/**
	 * 重新获取验证码倒计时
	 */
	public class ResendCountdownTimer extends CountDownTimer
	{

		public ResendCountdownTimer()
		{
			// A 90 s window. Each tick shows the remaining whole seconds, for example "( 45s )" at
			// 45300 ms left, and keeps the card selector disabled.
			super(90000, 1000);
		}

		@Override
		public void onFinish()
		{
			// Re-enables the code button and the card selector once the wait ends.
			getCodeButton.setText("重新获取");
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(Color.parseColor("#FF9000"));
			selectCardLayout.setEnabled(true);
			selectCardLayout.setBackgroundResource(DrawableIds.white_grey_selector);
			bankNameView.setTextColor(Color.parseColor("#000000"));
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			getCodeButton.setText("( " + millisUntilFinished / 1000 + "s )");
			selectCardLayout.setEnabled(false);
			bankNameView.setTextColor(Color.parseColor("#9A9A9A"));

		}
	}

	@Override
	public void error(String errorCode, String url)
	{

		// Messages containing "交易失败" (transaction failed) are not reported here. An
		// unsigned-agreement message goes to the handler, and errors from the S034 status URL are
		// not passed to the base class.
		if (!errorCode.contains("交易失败"))
		{
			if (errorCode.contains("未签订相关协议"))
			{
				handler.sendEmptyMessage(0);

			} else if (!url.contains("payment/S/S034"))
			{
				super.error(errorCode, url);
			}
		}
		// Any running status query is cancelled, whatever the message.
		if (requestTask != null)
		{
			requestTask.cancel(true);
		}
	}

	public void finishAllActivities()
	{
		for (Activity a : unDestroyActivityList)
		{
			a.finish();
		}
	};

	@Override
	public void httpError(String url)
	{
		// Besides the base-class report for other URLs, a network failure reopens polling by
		// setting canResend and, through message 1, clears the code and dismisses loading.
		if (!url.contains("payment/S/S034"))
		{
			super.httpError(url);
		}
		if (requestTask != null)
		{
			requestTask.cancel(true);
		}
		canResend = true;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void httpErrorResult(Object result, String url)
	{
		if (url.contains("payment/S/S034"))
		{

			// While the 20 s lock is running, each S034 response starts another status query. Once
			// ResendLockTimer has cleared canResend, the response is treated as the final result.
			if (canResend)
			{
				queryOrderResult(orderNo);
			} else
			{
				canResend = false;
				if (resendLockTimer != null)
				{
					resendLockTimer.cancel();
					resendLockTimer = null;
				}
				if (requestTask != null)
				{
					requestTask.cancel(true);
				}
				// The raw result must be a JSON string. The order number and the amount are filled
				// in locally before the result screen opens.
				payResult = JSON.parseObject((String) result, PayResult.class);
				payResult.setOrderNo(orderNo);
				payResult.setPay_actual(payTotalMoney);
				startActivity(new Intent(this, PayResultActivity.class)
						.putExtra("payResult", payResult));
				loading.dismiss();
			}

		} else
		{
			super.httpErrorResult(result, url);
		}
	}

}
