/*
 * Runs the order payment screen. init binds the views and calls loadPayHome, whose response fills
 * the prices, the bound card, per-channel discount activities and an order countdown, while
 * applyPayControl hides disabled channels. Clicks lead to card selection (BankCardDialog calls
 * back into onProgress), card adding, the web payment activities, the WeChat SDK, or
 * PayVerificationActivity with the chosen card. Other screens come back through onNewIntent with a
 * payType extra that picks the next step. Status polling moves between queryPayResult, PollTimer
 * and httpErrorResult, which share the timedOut, resultShown and errorShown flags to decide
 * whether to retry or to show PayResultActivity once.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.GlobalParams;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.listener.ProgressListener;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.listener.SingleButtonListener;
import com.garrefen.paysdk.bean.CardAboutInfo;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.CheckBankCard;
import com.garrefen.paysdk.bean.GetWeChatArg;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.bean.PayControl;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.parser.BindCardParser;
import com.garrefen.paysdk.parser.CardBindListParser;
import com.garrefen.paysdk.parser.CardInfoParser;
import com.garrefen.paysdk.parser.PayHomeParser;
import com.garrefen.paysdk.parser.PayStatusParser;
import com.garrefen.paysdk.parser.WeChatArgParser;
import com.garrefen.paysdk.util.BankCodes;
import com.garrefen.paysdk.view.dialog.BankCardDialog;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also listens to its own dialogs: onProgress receives the row and mode chosen in BankCardDialog,
 * and onFinish2 opens the add-card screen.
 */
public class PayHomeActivity extends BaseActivity implements SingleButtonListener, ProgressListener
{

	/**
	 * Values of the "payType" extra that onNewIntent dispatches on. Bundle.getInt returns 0 for a
	 * missing key, so an intent without payType is treated as PAY_TYPE_DEFAULT and starts a status
	 * query.
	 */
	public final static int	PAY_TYPE_DEFAULT		= 0;

	/**
	 * Comes back with a card in "cardBindInfo" and opens verification for that card straight away.
	 */
	public final static int	PAY_TYPE_BANK_CARD	= 1;

	/**
	 * Comes back with "select_bankCardInfo", "bankcardlist" and "isHasBankCardList", and only
	 * updates the shown card and amounts.
	 */
	public final static int	PAY_TYPE_SELECT_CARD	= 2;

	/**
	 * Comes back with a newly entered card in "cardBindInfo". Channel "2" goes through
	 * checkCardState and every other channel through requestBankCardBinding.
	 */
	public final static int	PAY_TYPE_BIND_CARD	= 3;

	public final static int	PAY_TYPE_WECHAT		= 4;

	/**
	 * Closes this screen with finish().
	 */
	public final static int	PAY_TYPE_CLOSE			= 5;
	/**
	 * Compared with the separate "threePayType" extra, not with payType. It marks the result as
	 * already shown and shortens the poll window from 20 to 5 seconds.
	 */
	public final static int	THREE_PAY_TYPE_DONE			= 6;

	public final static int	PAY_TYPE_UNKNOWN		= 7;

	private TextView			titleText;

	/**
	 * Response from loadPayHome. It stays null until that request succeeds, which is why the
	 * alipay and unionpay clicks check it first.
	 */
	PayHome						payHome;

	GetWeChatArg					weChatArg;

	PayResult					payResult;

	private ScrollView		scrollView;

	/**
	 * Cards offered in the selection dialog. init creates it empty, loadPayHome appends the
	 * server's bound card, and loadBankCardList or a PAY_TYPE_SELECT_CARD intent replaces it.
	 */
	List<CardBindInfo>		bankCardList;
	
	/**
	 * Card that the pay button passes to PayVerificationActivity. A non-empty card number here is
	 * what enables that button at the end of onNewIntent.
	 */
	CardBindInfo				selectedCard;

	/**
	 * Card from the add-card flow. requestBankCardBinding reads its channel and number in the
	 * background, so this field must be set before that call.
	 */
	CardBindInfo				bindingCard;

	CardBindInfo				pendingCard;

	TextView					totalMoney;						// 订单金额

	TextView					actualMoney;					// 实付金额

	TextView					totalPrice;						// 总价格

	TextView					bankCouponTitle;				// 银行优惠券标题,

	TextView					bankCouponMoney;				// 优惠券金额

	private CheckBankCard	checkBankCard;

	private JudgeBankCardInfo	judgeCardInfo;

	TextView					warningText;					// 温馨提示

	TextView					couponText;						// 优惠券

	TextView					bankCardInfo;					// 银行卡信息

	ImageView				bankIcon;						// 银行图标

	private RelativeLayout	addCardLayout;					// 添加银行卡

	private LinearLayout	otherPayLayout;					// 其他支付

	private RelativeLayout	selectOtherPayLayout;			// 选择其他支付

	private TextView			quickPayText;					// 快捷支付

	private TextView			lastTime;						// 剩余支付时间

	private TextView			lastTime2;						// 剩余支付时间

	private RelativeLayout	alipayLayout;					// 支付宝

	private RelativeLayout	wechatLayout;					// 微信

	private RelativeLayout	unionPayLayout;					// 银联支付

	TextView					orderNumText;					// 订单号

	TextView					startTimeText;					// 乘车时间

	TextView					ticketInfoText;				// 票的信息，去向

	TextView					ticketCountText;				// 购票数

	TextView					payNowButton;					// 立即支付

	TextView					bottomMoney;					// 底部金额

	/**
	 * Each successful loadPayHome appends every activity title plus a space. It is never cleared
	 * in this class, so a second load adds the titles again.
	 */
	String					activityTitles	= "";		// 优惠券活动标题

	String					orderNo			= "";

	String					couponId			= "";

	String					produceType		= "";

	/**
	 * Non-null while a poll window runs. This stops queryPayResult from starting a second window
	 * when httpErrorResult retries.
	 */
	PollTimer				pollTimer;						// 计时器，轮询

	OrderTimeoutTimer		orderTimer;						// 订单的计时器

	/**
	 * Rebuilt by applyPayControl, then replaced by a single placeholder entry when the other-pay
	 * dialog opens. The MODE_UNBIND callback reads the channel at the chosen index.
	 */
	private List<CardBindInfo>	payChannels;								// 支付渠道

	private AsyncTask			requestTask;

	/**
	 * Read from the "threePayType" extra; set to -1 when reading it throws.
	 */
	private int					threePayType;
	
	/**
	 * Set by error() for URLs without "030.do". Once set, httpErrorResult no longer opens the
	 * result page.
	 */
	private boolean errorShown = false;

	/**
	 * Entry point for callers. init reads back exactly these extra keys, so renaming a key on one
	 * side breaks the other.
	 */
	public static void start(Context context, String orderNo, String yhqid, String yhqType)
	{
		Intent intent = new Intent(context, PayHomeActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("yhqid", yhqid);
		intent.putExtra("yhqType", yhqType);
		context.startActivity(intent);
	}

	/**
	 * Turns server flags into visibility: "1" for weixin hides the WeChat row, "1" for quickPay
	 * hides the add-card row and its label, and "1" for both unionPay and alipay hides the
	 * other-pay row. init must have bound these views first.
	 */
	private void applyPayControl(PayControl payControl)
	{
		// A new list on each call, so a reload does not stack duplicate channels.
		payChannels = new ArrayList<CardBindInfo>();
		CardBindInfo bangCardInfo;
		if (payControl != null)
		{
			if (TextUtils.equals("1", payControl.getWeixin()))
			{
				wechatLayout.setVisibility(View.GONE);
			}
			if (TextUtils.equals("0", payControl.getAlipay()))
			{
				bangCardInfo = new CardBindInfo();
				bangCardInfo.setCardName("支付宝支付");
				bangCardInfo.setBindChannel("0");
			}
			// Channel code "1" ends in UnionPayWebActivity in onProgress's MODE_UNBIND branch,
			// since only "0" leads to AliPayWebActivity.
			if (TextUtils.equals("0", payControl.getUnionPay()))
			{

				bangCardInfo = new CardBindInfo();
				bangCardInfo.setCardName("银联支付");
				bangCardInfo.setBindChannel("1");
				payChannels.add(bangCardInfo);
			}
			if (TextUtils.equals("1", payControl.getQuickPay()))
			{
				addCardLayout.setVisibility(View.GONE);
				quickPayText.setVisibility(View.GONE);
			}
			if (TextUtils.equals("1", payControl.getUnionPay()) && TextUtils.equals("1", payControl.getAlipay()))
			{
				selectOtherPayLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Fetches the pay page for orderNo, couponId and produceType, then fills every amount, card,
	 * coupon and order view. init calls this last because onPostExecute writes to views that init
	 * binds.
	 */
	public void loadPayHome()
	{

		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				loading.show();
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				// PayHomeParser posts the map to the URL passed to execute and turns the reply
				// into the PayHome that onPostExecute receives.
				RequestHandler handler = new PayHomeParser();
				Map<String, String> data = new HashMap<String, String>();
				data.put("orderNo", orderNo);
				data.put("hid", couponId);
				data.put("produceType", produceType);

				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				// A null result returns before any view or field changes, and the loading dialog
				// is not dismissed here.
				if (result == null)
				{
					return;
				}
				payHome = (PayHome)result;

				applyPayControl(payHome.getPayControl());
				if (payHome.getOrderTimeout() != null)
				{
					// The server timeout becomes the millisecond length of a CountDownTimer that
					// ticks once a second to update both remaining-time labels.
					orderTimer = new OrderTimeoutTimer(Long.valueOf(payHome.getOrderTimeout()), 1000);
					orderTimer.start();
				}
				// The server's bound card becomes the default selection. The branches below call
				// getBinding() without a null check, so the response must contain it.
				selectedCard = payHome.getBinding();

				// With no discount activities, the plain settle amount fills all three price
				// views. Otherwise the activity whose channel equals the bound card's channel
				// supplies the title, discount and amount.
				if (payHome.getActivities().isEmpty())
				{
					setActualAmountText(payHome.getSettleAmt(), totalPrice);
					setActualAmountText(payHome.getSettleAmt(), actualMoney);
					setOrderAmountText(payHome.getSettleAmt(), bottomMoney);
					// A binding without a channel means there is no usable card, so the pay button
					// is disabled and gets the inactive background.
					if (payHome.getBinding().getBindChannel() == null)
					{
						payNowButton.setEnabled(false);
						payNowButton.setBackgroundResource(R.drawable.btn_pay_shape);
					}
					else
					{
						bankCardInfo.setText(payHome.getBinding().getCardName() + " "
							+ payHome.getBinding().getCardNo());
						bankIcon.setImageResource(BankCodes.getBankIcon(payHome.getBinding()
							.getBindChannel()));
					}
				}
				else
				{
					if (payHome.getBinding().getBindChannel() == null)
					{
						payNowButton.setEnabled(false);
						payNowButton.setBackgroundResource(R.drawable.btn_pay_shape);
						// TextUtils.equals treats two nulls as equal, so with a null binding
						// channel only an activity whose channel is also null can match.
						for (int i = 0; i < payHome.getActivities().size(); i++)
						{
							if (TextUtils.equals(payHome.getBinding().getBindChannel(),
								payHome.getActivities().get(i).getChannel()))
							{
								bankCouponTitle.setText(payHome.getActivities()
									.get(i)
									.getTitle());
								setDiscountText(payHome.getActivities().get(i).getDiscount(),
									bankCouponMoney);
								setActualAmountText(payHome.getActivities().get(i).getSettleAmt(),
									totalPrice);
								setActualAmountText(payHome.getActivities().get(i).getSettleAmt(),
									actualMoney);
								setOrderAmountText(payHome.getActivities().get(i).getSettleAmt(),
									bottomMoney);

								activityMatched = true;
							}
						}
						// Falls back to the plain settle amount when no activity matched. The flag
						// is cleared again after both branches, so the next load starts from
						// false.
						if (!activityMatched)
						{
							setActualAmountText(payHome.getSettleAmt(), totalPrice);
							setActualAmountText(payHome.getSettleAmt(), actualMoney);
							setOrderAmountText(payHome.getSettleAmt(), bottomMoney);
						}

					}
					else
					{
						bankCardInfo.setText(payHome.getBinding().getCardName() + " "
							+ payHome.getBinding().getCardNo());
						bankIcon.setImageResource(BankCodes.getBankIcon(payHome.getBinding()
							.getBindChannel()));

						// The loop does not stop at a match, so if several activities share the
						// card's channel, the last one's values stay on screen.
						for (int i = 0; i < payHome.getActivities().size(); i++)
						{
							if (TextUtils.equals(payHome.getBinding().getBindChannel(),
								payHome.getActivities().get(i).getChannel()))
							{
								bankCouponTitle.setText(payHome.getActivities()
									.get(i)
									.getTitle());
								setDiscountText(payHome.getActivities().get(i).getDiscount(),
									bankCouponMoney);
								setActualAmountText(payHome.getActivities().get(i).getSettleAmt(),
									totalPrice);
								setActualAmountText(payHome.getActivities().get(i).getSettleAmt(),
									actualMoney);
								setOrderAmountText(payHome.getActivities().get(i).getSettleAmt(),
									bottomMoney);

								activityMatched = true;
							}
						}
						if (!activityMatched)
						{
							setActualAmountText(payHome.getSettleAmt(), totalPrice);
							setActualAmountText(payHome.getSettleAmt(), actualMoney);
							setOrderAmountText(payHome.getSettleAmt(), bottomMoney);
						}

					}
					activityMatched = false;
				}

				String originPrice = payHome.getOrderAmt();
				if (payHome.getCouponAmt() != null)
				{
					setDiscountText(payHome.getCouponAmt(), couponText);
				}
				if (payHome.getBinding() != null)
				{
					// Adds the server-bound card to the selection list so it is there before any
					// loadBankCardList call.
					bankCardList.add(payHome.getBinding());
				}
				// Same three-size layout as setActualAmountText: the "¥" and the last three
				// characters at 10dp, the digits between at 15dp. This assumes the order amount
				// ends with a dot and two decimals.
				SpannableString spannableString = new SpannableString("¥" + originPrice);

				spannableString.setSpan(new AbsoluteSizeSpan(10, true),
					0,
					1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(15, true),
					1,
					spannableString.length() - 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true),
					spannableString.length() - 3,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				totalMoney.setText(spannableString);

				for (int i = 0; i < payHome.getActivities().size(); i++)
				{
					activityTitles += payHome.getActivities().get(i).getTitle() + " ";
				}
				// With no activities the warning row is hidden entirely. Otherwise it lists all
				// accumulated titles after the prefix.
				if (payHome.getActivities().isEmpty())
				{
					warningText.setText("");
					warningText.setVisibility(View.GONE);
				}
				else
				{
					warningText.setText("温馨提示:" + activityTitles);
				}

				orderNumText.setText(payHome.getOrderNo());

				startTimeText.setText(payHome.getStartDesc() + "出发");
				ticketInfoText.setText(payHome.getDestination());
				ticketCountText.setText(payHome.getCount() + "张");

				// Dismissed only on this success path.
				loading.dismiss();
			}

		}.execute(ApiUrls.PAY_HOME_URL);
	}

	/**
	 * True once cards come from the server list request or a select-card return. While true and
	 * non-empty, the add-card click reuses bankCardList instead of fetching again.
	 */
	boolean			hasBankCardList	= false;

	/**
	 * Scratch flag for the activity-matching loops here, in onProgress and in onNewIntent.
	 */
	boolean			activityMatched	= false;

	/**
	 * Set once a result page or error toast has been shown, or when a completed three-pay return
	 * arrives. It keeps httpErrorResult and error from showing either a second time.
	 */
	private boolean	resultShown;

	/**
	 * BankCardDialog callback carrying the chosen row index and the dialog's mode. MODE_BIND does
	 * nothing here.
	 */
	@Override
	public void onProgress(int index, int type)
	{
		if (type == BankCardDialog.MODE_SELECT)
		{
			// The index points into bankCardList, the same list the selection dialog was built
			// from.
			selectedCard = bankCardList.get(index);

			bankCardInfo.setText(selectedCard.getCardName() + " " + selectedCard.getCardNo());
			bankIcon.setImageResource(BankCodes.getBankIcon(selectedCard.getBindChannel()));

			// The scan stops at the first activity whose channel equals the selected card's. Each
			// non-matching activity before it writes the plain settle amount, which the match then
			// overwrites. Example: activities on channels A and B with the card on B; A writes the
			// plain amount, B replaces it and the loop breaks. With no match at all, the plain
			// amounts remain.
			for (CardAboutInfo cardAboutInfo : payHome.getActivities())
			{
				if (TextUtils.equals(cardAboutInfo.getChannel(), selectedCard.getBindChannel()))
				{
					bankCouponTitle.setText(cardAboutInfo.getTitle() + ":");
					setDiscountText(cardAboutInfo.getDiscount(), bankCouponMoney);
					setActualAmountText(cardAboutInfo.getSettleAmt(), totalPrice);
					setActualAmountText(cardAboutInfo.getSettleAmt(), actualMoney);
					setOrderAmountText(cardAboutInfo.getSettleAmt(), bottomMoney);
					activityMatched = false;
				}
				else
				{
					setActualAmountText(payHome.getSettleAmt(), totalPrice);
					setActualAmountText(payHome.getSettleAmt(), actualMoney);
					setOrderAmountText(payHome.getSettleAmt(), bottomMoney);
					activityMatched = true;
				}
				if (!activityMatched)
				{
					activityMatched = true;
					break;
				}
				else
				{
					activityMatched = true;
				}
			}

		}
		else if (type == BankCardDialog.MODE_BIND)
		{
			return;
		}
		else if (type == BankCardDialog.MODE_UNBIND)
		{
			// Channel "0" opens AliPayWebActivity; any other value, including the placeholder's
			// null, opens UnionPayWebActivity. Both need the loaded payHome, so nothing happens
			// before it arrives.
			if (payHome != null)
			{
				Intent intent = new Intent();
				intent.setClass(PayHomeActivity.this, TextUtils.equals("0",
					payChannels.get(index).getBindChannel()) ? AliPayWebActivity.class
					: UnionPayWebActivity.class);
				intent.putExtra("payHome", payHome)
					.putExtra("hid", couponId)
					.putExtra("produceType", produceType);
				startActivity(intent);
			}
		}
	}

	/**
	 * Fetches the cards usable for the order and opens the selection dialog on them. Setting
	 * hasBankCardList lets the next card click reuse this list.
	 */
	public void loadBankCardList(final String orderNo)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				loading.show();
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				RequestHandler handler = new CardBindListParser();
				Map<String, String> data = new HashMap<String, String>();
				// params[1] is the orderNo passed as the second execute argument.
				data.put("orderNo", params[1]);
				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				bankCardList = (List<CardBindInfo>)result;
				hasBankCardList = true;

				new BankCardDialog(PayHomeActivity.this,
					PayHomeActivity.this,
					bankCardList,
					selectedCard,
					BankCardDialog.MODE_SELECT).show();

				loading.dismiss();
			}
		}.execute(ApiUrls.BANK_CARD_LIST_URL, orderNo);
	}

	/**
	 * Stop flag for status polling. It is set when a status response, an error or the end of the
	 * poll window finishes polling, and httpErrorResult reads it to choose between retrying and
	 * showing the result.
	 */
	boolean	timedOut			= false;

	/**
	 * Asks the server for the order's pay status. Type 0 (PAY_TYPE_DEFAULT) shows the result page;
	 * any other type opens card verification with the selected card.
	 */
	public void queryPayResult(final String order,final int type)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				// Showing the dialog and starting the timer both go through uiHandler. Message 1
				// is sent only when no window is running, so retries keep the window the first
				// query started.
				uiHandler.sendEmptyMessage(0);
				if(pollTimer==null){
					uiHandler.sendEmptyMessage(1);
				}
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				RequestHandler handler = new PayStatusParser();
				Map<String, String> data = new HashMap<String, String>();
				data.put("orderNo", params[1]);
				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				payResult = (PayResult)result;
				if (payResult != null)
				{
					// The result gets the activity's orderNo field, not the order argument, plus
					// the paid amount currently shown on screen.
					payResult.setOrderNo(orderNo);
					payResult.setPay_actual(actualMoney.getText().toString());
					if (payResult.getCode() != null)
					{
						// Code "2" counts as a cancelled payment and only shows a toast. Any other
						// code opens the result page, with the paid amount replaced by the plain
						// settle amount.
						if(type==0){
							if (!TextUtils.equals("2",payResult.getCode()))
							{
								payResult.setPay_actual(payHome.getSettleAmt());
								startActivity(new Intent(PayHomeActivity.this,
									PayResultActivity.class).putExtra("payResult", payResult));
							}
							else
								Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Remembers which card was selected when verification opened.
							pendingCard = selectedCard;
							startActivity(new Intent(PayHomeActivity.this,
								PayVerificationActivity.class)
								.putExtra("bankCardList", (Serializable)bankCardList)
								.putExtra("select_bankCardInfo", selectedCard)
								.putExtra("orderNo", order)
								.putExtra("hid", couponId)
								.putExtra("produceType", produceType)
								.putExtra("isHasBankCardList", hasBankCardList)
								.putExtra("sendVerificationFlag", "1")
								);
							overridePendingTransition(R.anim.payverification_bottom_in,
								R.anim.payverificatioin_bottom_out);
						}
					}
					else Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
					loading.dismiss();
					// Marks polling as finished and cancels the window, so PollTimer.onFinish does
					// not fire afterwards.
					timedOut = true;
					if(pollTimer!=null)
					{
						pollTimer.cancel();
						pollTimer = null;
					}
					
				}

			}

		}.execute(ApiUrls.PAY_RESULT_URL, order);
	}

	/**
	 * Shows a discount as a negative amount and adds ".00" when the text has no dot. For "5" the
	 * string is "-¥5.00": "-¥" at 10dp, "5" at 15dp and ".00" at 10dp.
	 */
	public void setDiscountText(String text, TextView view)
	{
		SpannableString spannableString;
		if (text.contains("."))
		{
			spannableString = new SpannableString("-" + "¥" + text);
		}
		else
		{
			spannableString = new SpannableString("-" + "¥" + text + ".00");
		}
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
			0,
			2,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true),
			2,
			spannableString.length() - 3,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
			spannableString.length() - 3,
			spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	/**
	 * Asks the server for WeChat payment arguments for the order, coupon and product type, then
	 * hands them to the WeChat SDK as a PayReq.
	 */
	public void requestWeChatPay(final String order, final String couponId, final String producetype)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				loading.show();
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				RequestHandler handler = new WeChatArgParser();
				Map<String, String> data = new HashMap<String, String>();
				// The positions match the execute call: params[1] is the order, params[2] the
				// coupon id, params[3] the product type.
				data.put("orderNo", params[1]);
				data.put("hid", params[2]);
				data.put("produceType", params[3]);
				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;

				}
				weChatArg = (GetWeChatArg)result;

				// Apart from appId, every PayReq field is copied from the server response.
				PayReq request = new PayReq();
				request.appId = "YOUR_WECHAT_APP_ID";
				request.partnerId = weChatArg.getPartnerid();
				request.prepayId = weChatArg.getPrepayid();
				request.packageValue = weChatArg.getPackageName();
				request.nonceStr = weChatArg.getNoncestr();
				request.timeStamp = weChatArg.getTimestamp();
				request.sign = weChatArg.getSign();
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				wxApi.sendReq(request);
				loading.dismiss();
			}

		}.execute(ApiUrls.WECHAT_PAY_URL, order, couponId, producetype);
	}

	/**
	 * Checks a newly entered card against the order. Only card state "1" makes it the selected
	 * card and opens verification; any other state just closes the loading dialog.
	 */
	public void checkCardState(final String cardNo, final String bindchannel, final String orderNo)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				loading.show();
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				RequestHandler handler = new BindCardParser();
				Map<String, String> data = new HashMap<String, String>();
				data.put("cardNo", params[1]);
				data.put("payChannel", params[2]);
				data.put("orderNo", params[3]);
				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				bindingCard = (CardBindInfo)result;
				if (TextUtils.equals(bindingCard.getCardState(), "1"))
				{
					// Marked as not loaded so that the next card click fetches the list again
					// instead of reusing it.
					hasBankCardList = false;
					selectedCard = bindingCard;
					startActivity(new Intent(PayHomeActivity.this, PayVerificationActivity.class)
						.putExtra("bankCardList", (Serializable)bankCardList)
						.putExtra("select_bankCardInfo", selectedCard)
						.putExtra("orderNo", PayHomeActivity.this.orderNo)
						.putExtra("pay_totalMoney", actualMoney.getText().toString())
						.putExtra("hid", couponId)
						.putExtra("produceType", produceType)
						.putExtra("isHasBankCardList", hasBankCardList)
						.putExtra("sendVerificationFlag", "1"));
					overridePendingTransition(R.anim.payverification_bottom_in,
						R.anim.payverificatioin_bottom_out);
				}
				loading.dismiss();
			}

		}.execute(ApiUrls.CHECK_CARD_URL, cardNo, bindchannel, orderNo);
	}

	/**
	 * Shows "¥" plus the amount, with the symbol and the last three characters at 10dp and the
	 * digits between at 15dp. For "128.50" the spans are "¥", "128" and ".50". The text needs at
	 * least three characters, or the middle span would end before it starts.
	 */
	public void setActualAmountText(String text, TextView view)
	{
		SpannableString spannableString = new SpannableString("¥" + text);

		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
			0,
			1,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true),
			1,
			spannableString.length() - 3,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
			spannableString.length() - 3,
			spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	/**
	 * Resolves bindingCard for the order and opens verification with the card the server returns.
	 * The list is marked as not loaded so that the next card click fetches it again.
	 */
	public void requestBankCardBinding()
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity.this);
				}
				loading.show();
			}

			@Override
			protected Object doInBackground(String... params)
			{

				String url = params[0];
				RequestHandler handler = new CardInfoParser();
				Map<String, String> data = new HashMap<String, String>();
				data.put("orderNo", orderNo);
				// Read on the background thread, so bindingCard must already hold the new card
				// when execute runs.
				data.put("payChannel", bindingCard.getBindChannel());
				data.put("cardNo", bindingCard.getCardNo());
				return handler.request(url, data, PayHomeActivity.this);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				selectedCard = (CardBindInfo)result;

				hasBankCardList = false;
				startActivity(new Intent(PayHomeActivity.this, PayVerificationActivity.class)
					.putExtra("bankCardList", (Serializable)bankCardList)
					.putExtra("select_bankCardInfo", selectedCard)
					.putExtra("orderNo", orderNo)
					.putExtra("pay_totalMoney", actualMoney.getText().toString())
					.putExtra("hid", couponId)
					.putExtra("produceType", produceType)
					.putExtra("isHasBankCardList", hasBankCardList)
					
						.putExtra("sendVerificationFlag", "1"));
				overridePendingTransition(R.anim.payverification_bottom_in,
					R.anim.payverificatioin_bottom_out);
				loading.dismiss();
			}

		}.execute(ApiUrls.CARD_INFO_URL);
	}

	/**
	 * Same split as setActualAmountText but larger, 16dp for the symbol and decimals and 22dp for
	 * the digits, for the bottom amount.
	 */
	public void setOrderAmountText(String text, TextView view)
	{
		SpannableString spannableString = new SpannableString("¥" + text);

		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
			0,
			1,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(22, true),
			1,
			spannableString.length() - 3,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
			spannableString.length() - 3,
			spannableString.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	/**
	 * Limits how long status polling may run. Its ticks only log a counter, and its end stops
	 * polling.
	 */
	public class PollTimer extends CountDownTimer
	{

		private int	tickCount;

		public PollTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// With timedOut set, the next httpErrorResult shows the result instead of retrying.
			timedOut = true;
			if (requestTask != null)
			{
				requestTask.cancel(true);
			}
			if (loading != null)
			{
				loading.dismiss();
			}
			// Cleared so that the next queryPayResult starts a new window.
			pollTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			Log.i("轮询", "=========================" + tickCount++);
		}
	}

	/**
	 * Created during the activity's field initialisation, so it handles messages on the thread
	 * that builds the activity. What 0 shows the loading dialog; what 1 starts a poll window that
	 * ticks once a second, lasting 5 seconds after a completed three-pay return and 20 seconds
	 * otherwise.
	 */
	Handler	uiHandler			= new Handler()
											{
												public void handleMessage(android.os.Message msg)
												{
													if (msg.what == 0)
													{
														loading.show();
													}
													else if (msg.what == 1)
													{
														if(threePayType==THREE_PAY_TYPE_DONE){
														pollTimer = (PollTimer)new PollTimer(5000,
															1000).start();
														}
														else{
															pollTimer = (PollTimer)new PollTimer(20000,
																	1000).start();
														}
													}
												};
											};

	/**
	 * Registered with the app id in init and again before each pay request.
	 */
	final IWXAPI			wxApi				= WXAPIFactory.createWXAPI(this, null);

	/**
	 * Last payType read in onNewIntent; httpErrorResult passes it back to queryPayResult when
	 * retrying.
	 */
	private int				payType			= PAY_TYPE_DEFAULT;

	/**
	 * 剩余支付时间的计时器
	 * 
	 */
	class OrderTimeoutTimer extends CountDownTimer
	{

		public OrderTimeoutTimer(long totalTime, long timeSlice)
		{
			super(totalTime, timeSlice);
		}

		/**
		 * When the order time runs out, it tells the result handler and finishes every activity in
		 * unDestroyActivityList.
		 */
		@Override
		public void onFinish()
		{
			Toast.makeText(getApplicationContext(), "订单超时！", Toast.LENGTH_LONG).show();
			PayResultActivity.resultHandler.onOrderTimeout(PayHomeActivity.this, orderNo);
			finishAllActivities();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Splits the whole seconds left into minutes and seconds: 125500 ms gives 125 s, shown
			// as 2分5秒.
			long total = millisUntilFinished / 1000;
			String time = total / 60 + "分" + total % 60 + "秒";
			lastTime.setText(time);
			lastTime2.setText(time);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops the countdown, so its onFinish cannot close activities after this
		// screen is gone.
		if (orderTimer != null)
			orderTimer.cancel();
	}

	/**
	 * Closes every activity that the base class keeps in unDestroyActivityList, including this one
	 * if it is listed.
	 */
	public void finishAllActivities()
	{
		for (Activity activity : unDestroyActivityList)
		{
			activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key asks for confirmation instead of leaving. Returning true consumes the
		// event, so the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new ConfirmDialog(this,
				"您的支付尚未完成，是否取消本次交易？",
				false,
				1,
				orderNo).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs when another screen restarts this one. The payType extra picks the step, and the last
	 * block enables the pay button whenever a numbered card ends up selected.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			// Assumes getExtras() is non-null.
			payType = intent.getExtras().getInt("payType");
			try{
				// A missing key reads as 0, which is not THREE_PAY_TYPE_DONE.
				threePayType = intent.getExtras().getInt("threePayType");
				if(threePayType==THREE_PAY_TYPE_DONE)
					resultShown=true;
			}catch(Exception e){
				threePayType=-1;
			}
			if (payType == PAY_TYPE_BANK_CARD)
			{
				hasBankCardList = false;

				selectedCard = (CardBindInfo)intent.getExtras().get("cardBindInfo");

				// Numbers longer than ten characters show only their last four digits in
				// parentheses; for example, a 16-digit number ending 1234 appears as the name
				// followed by (1234). Shorter numbers appear whole.
				if (selectedCard.getCardNo().length() > 10)
				{
					bankCardInfo.setText(selectedCard.getCardName()
						+ " ("
						+ selectedCard.getCardNo()
							.substring(selectedCard.getCardNo().length() - 4)
						+ ")");
				}
				else
				{
					bankCardInfo.setText(selectedCard.getCardName()
						+ " "
						+ selectedCard.getCardNo());
				}

				bankIcon.setImageResource(BankCodes.getBankIcon(selectedCard.getBindChannel()));
				// A local string that shadows the totalPrice view. It holds the plain settle
				// amount unless an activity matches the card's channel, and the last match wins.
				String totalPrice = "¥" + payHome.getSettleAmt();
				for (int i = 0; i < payHome.getActivities().size(); i++)
				{
					if (TextUtils.equals(selectedCard.getBindChannel(),
						payHome.getActivities().get(i).getChannel()))
					{
						totalPrice = "¥" + payHome.getActivities().get(i).getSettleAmt();
					}
				}

				startActivity(new Intent(PayHomeActivity.this, PayVerificationActivity.class)
					.putExtra("bankCardList", (Serializable)bankCardList)
					.putExtra("select_bankCardInfo", selectedCard)
					.putExtra("orderNo", orderNo)
					.putExtra("pay_totalMoney", totalPrice)
					.putExtra("hid", couponId)
					.putExtra("produceType", produceType)
					.putExtra("isHasBankCardList", hasBankCardList)
					.putExtra("sendVerificationFlag", "1"));
				overridePendingTransition(R.anim.payverification_bottom_in,
					R.anim.payverificatioin_bottom_out);

			}
			else if (payType == PAY_TYPE_DEFAULT)
			{
				// Clearing timedOut lets httpErrorResult keep retrying until the poll window ends.
				timedOut = false;
				queryPayResult(orderNo,payType);
			}
			else if (payType == PAY_TYPE_SELECT_CARD)
			{
				if (intent != null)
				{
					selectedCard = (CardBindInfo)intent.getExtras()
						.get("select_bankCardInfo");
					bankCardList = (List<CardBindInfo>)intent.getExtras().get("bankcardlist");
					hasBankCardList = intent.getExtras().getBoolean("isHasBankCardList");
				}

				// Without a selected card the pay button is disabled, and the method returns
				// before any card or amount view changes.
				if (selectedCard == null)
				{

					payNowButton.setEnabled(false);
					payNowButton.setBackgroundResource(R.drawable.btn_pay_shape);
					return;
				}
				else
				{
					payNowButton.setEnabled(true);
					payNowButton.setBackgroundResource(R.drawable.btn_pay_selector);
				}

				if (selectedCard.getCardNo().length() > 10)
				{
					bankCardInfo.setText(selectedCard.getCardName()
						+ " ("
						+ selectedCard.getCardNo()
							.substring(selectedCard.getCardNo().length() - 4)
						+ ")");
				}
				else
				{
					bankCardInfo.setText(selectedCard.getCardName()
						+ " "
						+ selectedCard.getCardNo());
				}

				bankIcon.setImageResource(BankCodes.getBankIcon(selectedCard.getBindChannel()));

				// Same first-match scan as in onProgress, except that a match returns from
				// onNewIntent, which skips the closing button check; the button was already
				// enabled above.
				for (CardAboutInfo cardAboutInfo : payHome.getActivities())
				{
					if (TextUtils.equals(cardAboutInfo.getChannel(), selectedCard.getBindChannel()))
					{
						bankCouponTitle.setText(cardAboutInfo.getTitle() + ":");
						setDiscountText(cardAboutInfo.getDiscount(), bankCouponMoney);
						setActualAmountText(cardAboutInfo.getSettleAmt(), totalPrice);
						setActualAmountText(cardAboutInfo.getSettleAmt(), actualMoney);
						setOrderAmountText(cardAboutInfo.getSettleAmt(), bottomMoney);
						activityMatched = false;
					}
					else
					{
						setActualAmountText(payHome.getSettleAmt(), totalPrice);
						setActualAmountText(payHome.getSettleAmt(), actualMoney);
						setOrderAmountText(payHome.getSettleAmt(), bottomMoney);
						activityMatched = true;
					}

					if (!activityMatched)
					{
						activityMatched = true;
						return;
					}
					else
					{
						activityMatched = true;
					}
				}
			}
			else if (payType == PAY_TYPE_BIND_CARD)
			{

				bindingCard = (CardBindInfo)intent.getExtras().get("cardBindInfo");

				// Channel "2" only checks the card's state; every other channel requests the
				// binding directly.
				if (TextUtils.equals(bindingCard.getBindChannel(),
					"2"))
				{
					checkCardState(bindingCard.getCardNo(), bindingCard.getBindChannel(), orderNo);
				}
				else
				{
					// Relies on bindingCard having been set just above.
					requestBankCardBinding();

				}

			}
			else if (payType == PAY_TYPE_CLOSE)
			{
				finish();
			}
		}
		else
		{
			queryPayResult(orderNo,payType);
		}

		// Whatever path ran, a selected card with a non-empty number enables the pay button and
		// gives it the active background.
		if (selectedCard != null && selectedCard.getCardNo() != null
			&& !TextUtils.equals("", selectedCard.getCardNo()))
		{

			payNowButton.setEnabled(true);
			payNowButton.setBackgroundResource(R.drawable.btn_pay_selector);
		}

	}

	/**
	 * Reads the extras written by start, binds every view and click listener, and registers with
	 * the WeChat SDK. It starts loadPayHome only after that, because the response handler writes
	 * to these views.
	 */
	@Override
	public void init()
	{

		titleText = (TextView)findViewById(R.id.paytitletext);
		titleText.setText(getResources().getString(R.string.payhometitle));
		orderNo = getIntent().getExtras().getString("orderNo");
		new GlobalParams().orderNo = orderNo;
		couponId = getIntent().getExtras().getString("yhqid");
		produceType = getIntent().getExtras().getString("yhqType");

		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Starts empty so that loadPayHome can append the bound card and onClickEvent can call
		// isEmpty on it.
		bankCardList = new ArrayList<CardBindInfo>();
		findViewById(R.id.paytitleback).setOnClickListener(this);
		addCardLayout = (RelativeLayout)findViewById(R.id.payaddcard);
		alipayLayout = (RelativeLayout)findViewById(R.id.alipay);
		wechatLayout = (RelativeLayout)findViewById(R.id.wechatpay);
		unionPayLayout = (RelativeLayout)findViewById(R.id.unionpay);
		totalMoney = (TextView)findViewById(R.id.pay_totalmoney);
		actualMoney = (TextView)findViewById(R.id.pay_actual);
		totalPrice = (TextView)findViewById(R.id.tv_total_price);
		orderNumText = (TextView)findViewById(R.id.payhome_ordernum);
		startTimeText = (TextView)findViewById(R.id.payhome_starttime);
		ticketInfoText = (TextView)findViewById(R.id.Payhome_ticketinfo);
		ticketCountText = (TextView)findViewById(R.id.payhome_ticketcount);
		otherPayLayout = (LinearLayout)findViewById(R.id.payhome_otherpay);
		selectOtherPayLayout = (RelativeLayout)findViewById(R.id.selectotherpay);
		lastTime = (TextView)findViewById(R.id.payhomelasttime);
		lastTime2 = (TextView)findViewById(R.id.payhomelasttime2);
		quickPayText = (TextView)findViewById(R.id.quicktext);
		payNowButton = (TextView)findViewById(R.id.paynow);
		warningText = (TextView)findViewById(R.id.paymywarning);
		couponText = (TextView)findViewById(R.id.payhome_coupon);
		bankCouponTitle = (TextView)findViewById(R.id.bankcoupontitle);
		bankCouponMoney = (TextView)findViewById(R.id.bankcouponmoney);
		bankCardInfo = (TextView)findViewById(R.id.bankcardinfo);
		scrollView = (ScrollView)findViewById(R.id.payhomescrollview);
		bankIcon = (ImageView)findViewById(R.id.payhomebankicon);
		bottomMoney = (TextView)findViewById(R.id.bottommoney);
		alipayLayout.setOnClickListener(this);
		addCardLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		unionPayLayout.setOnClickListener(this);
		selectOtherPayLayout.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		otherPayLayout.setVisibility(View.VISIBLE);
		loadPayHome();

	}

	@Override
	public void onClickEvent(View v)
	{
		int id = v.getId();
		if (id == R.id.payaddcard)
		{
			// Without a selected card that has a number, the user must add a card. Otherwise the
			// selection dialog opens, after fetching the list when it is empty or not marked as
			// loaded.
			if (selectedCard == null || selectedCard.getCardNo() == null
				|| TextUtils.equals("", selectedCard.getCardNo()))
			{

				startActivity(new Intent(this, PayAddBankCardActivity.class).putExtra("orderNo",
					orderNo)
					.putExtra("hid", couponId)
					.putExtra("produceType", produceType));

			}
			else
			{
				if ((bankCardList.isEmpty()) || (!hasBankCardList))
				{
					loadBankCardList(orderNo);
				}
				else
				{
					new BankCardDialog(this,
						this,
						bankCardList,
						selectedCard,
						BankCardDialog.MODE_SELECT).show();
				}
			}

		}
		else if (id == R.id.paytitleback)
		{
			String str = "您的支付尚未完成，是否取消本次交易？";

			// 为返回键添加弹出对话框
			new ConfirmDialog(this, str, false, 1, orderNo).show();
		}
		else if (id == R.id.alipay)
		{

			// Needs the loaded payHome to pass to the web payment screen, so clicks before the
			// response arrives are ignored.
			if (payHome == null)
			{
				return;
			}

			Intent intent = new Intent(PayHomeActivity.this, AliPayWebActivity.class);

			intent.putExtra("payHome", payHome)
				.putExtra("hid", couponId)
				.putExtra("produceType", produceType);

			startActivity(intent);
		}
		else if (id == R.id.unionpay)
		{
			if (payHome == null)
			{
				return;
			}

			Intent intent2 = new Intent(PayHomeActivity.this, UnionPayWebActivity.class);
			intent2.putExtra("payHome", payHome)
				.putExtra("hid", couponId)
				.putExtra("produceType", produceType);
			startActivity(intent2);
		}
		else if (id == R.id.wechatpay)
		{
			// Asks for the pay arguments only when the WeChat package is installed; otherwise it
			// offers a download through a confirm dialog.
			if (isWeChatInstalled())
			{
				requestWeChatPay(orderNo, couponId, produceType);
			}
			else
			{
				String str = "您尚未安装微信，是否现在下载安装？";

				new ConfirmDialog(this, str, false, 3, null).show();
			}

		}
		else if (id == R.id.selectotherpay)
		{

			// Uses payChannels built by applyPayControl, so it needs loadPayHome to have finished.
			// The list is replaced by one placeholder entry before the dialog opens.
			payChannels.clear();
			CardBindInfo cardInfo = new CardBindInfo();
			cardInfo.setCardName("暂无");
			payChannels.add(cardInfo);

			new BankCardDialog(this, this, payChannels, BankCardDialog.MODE_UNBIND).show();
		}
		else if (id == R.id.paynow)
		{

			// Passes the selected card and the paid amount shown on screen. The button is enabled
			// only when a card with a number is selected.
			startActivity(new Intent(PayHomeActivity.this, PayVerificationActivity.class)
				.putExtra("bankCardList", (Serializable)bankCardList)
				.putExtra("select_bankCardInfo", selectedCard)
				.putExtra("orderNo", orderNo)
				.putExtra("pay_totalMoney", actualMoney.getText().toString())
				.putExtra("hid", couponId)
				.putExtra("produceType", produceType)
				.putExtra("isHasBankCardList", hasBankCardList)
			
				.putExtra("sendVerificationFlag", "1"));
			overridePendingTransition(R.anim.payverification_bottom_in,
				R.anim.payverificatioin_bottom_out);
		}

	}

	/**
	 * Dialog callback that opens the add-card screen with the order number only, without hid or
	 * produceType.
	 */
	@Override
	public void onFinish2()
	{
		startActivity(new Intent(this, PayAddBankCardActivity.class).putExtra("orderNo",
			orderNo));
	}

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_payhome2);
	}

	/**
	 * Scans every installed package for the WeChat package name and stops at the first hit.
	 */
	public boolean isWeChatInstalled()
	{
		PackageManager pm = getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

		boolean installed = false;

		for (PackageInfo packageInfo : installedPackages)
		{

			if (TextUtils.equals("com.tencent.mm", packageInfo.packageName))
			{
				installed = true;

				break;
			}
		}

		if (installed)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * URLs containing "030.do" go to mHandler as a message with arg1 set to 1 and a bundle holding
	 * the text and orderNo. For any other URL it shows the toast at most once, stops polling,
	 * cancels requestTask and sets errorShown.
	 */
	@Override
	public void error(final String errorMsg, String url)
	{
		if (!url.contains("030.do"))
		{
			// resultShown stops super.error and the toast from repeating across retries, and also
			// stops a later result page.
			if(!resultShown){
			super.error(errorMsg, url);
			// Called on the request thread: the toast is shown on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PayHomeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
			resultShown=true;
			timedOut = true;
			}
			if (requestTask != null)
			{
				requestTask.cancel(true);
			}
			errorShown = true;
		}
		else
		{
			Message msg = Message.obtain();
			msg.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("msg", errorMsg);
			bundle.putString("orderNo", orderNo);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same URL split as error. Other URLs notify super and send what 1 to mHandler, and they stop
	 * polling only when requestTask is set. URLs with "030.do" send a check-network message. Both
	 * paths dismiss the loading dialog.
	 */
	@Override
	public void httpError(String url)
	{
		if (!url.contains("030.do"))
		{
			super.httpError(url);
			
			mHandler.sendEmptyMessage(1);
			
			if (requestTask != null)
			{
				timedOut = true;
				requestTask.cancel(true);
			}
			
		}
		else
		{
			Message msg = Message.obtain();
			msg.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("msg", "请检查网络");
			bundle.putString("orderNo", orderNo);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		if (loading != null)
			loading.dismiss();
	}

	/**
	 * Drives status polling. While timedOut is false it waits two seconds and queries again, so
	 * the loop ends only when the poll window closes or an error sets timedOut. After that it
	 * resets timedOut for the next round, stops the timer, and shows the parsed result at most
	 * once.
	 */
	@Override
	public void httpErrorResult(Object result,String url)
	{
		super.httpErrorResult(result,url);
		if(!timedOut)
		{
			try
			{
				// 如果请求失败，间隔2秒后再次请求
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			{
				queryPayResult(orderNo,payType);
			}
			return;
		}
		timedOut = false;
		if (pollTimer != null)
		{

			pollTimer.cancel();
			pollTimer = null;
		}
		// Expects result to be a JSON string, which fastjson maps onto PayResult.
		payResult = JSON.parseObject((String)result, PayResult.class);
		payResult.setOrderNo(orderNo);
		payResult.setPay_actual(actualMoney.getText().toString());
		// Skipped when a result page was already opened or an error toast was shown.
		if(!resultShown && !errorShown){
		startActivity(new Intent(this, PayResultActivity.class).putExtra("payResult", payResult));
		resultShown=true;
		}
		loading.dismiss();
	}
}
