/*
 * Runs an Android payment screen for one order. On init it reads the order number and two extras
 * from the launching intent, fetches the order summary through PayHomeParser, and fills in the
 * amount, discount, card and countdown views. Clicks open a bank-card dialog, hand off to web or
 * WeChat payment, or launch PayVerificationActivity; later screens come back through onNewIntent
 * with a payType extra that selects what to do next. Status queries poll PAY_STATUS:
 * httpErrorResult retries every two seconds while payFailed is false, and a PollTimer expiry or a
 * final answer sets payFailed to end the loop. requestPayHome must have filled payHome before most
 * handlers run, because they dereference it.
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
import com.garrefen.paysdk.ResourceIds.AnimIds;
import com.garrefen.paysdk.ResourceIds.DrawableIds;
import com.garrefen.paysdk.ResourceIds.IdRes;
import com.garrefen.paysdk.ResourceIds.LayoutIds;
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

public class PayHomeActivity_bak extends BaseActivity implements
		SingleButtonListener, ProgressListener
{

	/**
	 * onNewIntent compares the int "payType" extra against these codes, and a missing extra reads
	 * as 0. An absent payType therefore means PAY_TYPE_NORMAL, which triggers a payment-status
	 * query.
	 */
	public static final int PAY_TYPE_NORMAL=0;
	public static final int PAY_TYPE_CARD_RESELECT=1;
	public static final int PAY_TYPE_CARD_LIST=2;

	public static final int PAY_TYPE_CARD_BIND=3;

	public static final int PAY_TYPE_OTHER=4;

	public static final int PAY_TYPE_CLOSE=5;

	public static final int PAY_TYPE_THREE_PARTY=6;

	public static final int PAY_TYPE_RETRY=7;
	/**
	 * The payType of the latest onNewIntent. It is also passed on to queryPayResult and the retry
	 * in httpErrorResult, where any value other than 0 sends the user back to verification.
	 */
	private int payType = 0;

	/**
	 * Read from the "threePayType" extra, and -1 if reading the extras throws. The value 6
	 * shortens the poll window to 5 seconds and marks the result as already shown.
	 */
	private int threePayType;

	/**
	 * Stop flag for the status-polling loop. While false, httpErrorResult sleeps and queries
	 * again. PollTimer.onFinish, a parsed status answer, and the error callbacks set it true;
	 * onNewIntent resets it before a new normal query.
	 */
	boolean payFailed = false;

	private String extraText;

	private RelativeLayout alipayLayout;

	private RelativeLayout wechatPayLayout;

	private RelativeLayout unionPayLayout;

	PollTimer pollTimer;

	OrderTimeoutTimer orderTimeoutTimer;

	private CheckBankCard checkBankCard;

	GetWeChatArg weChatArg;

	/**
	 * Cards offered by the selection dialog. After requestPayHome it holds only the bound card
	 * from the summary, and requestBankCardList replaces it with the full server list.
	 */
	List<CardBindInfo> bankCardList;

	/**
	 * A card the user has just entered, taken from a PAY_TYPE_CARD_BIND intent or from the
	 * BIND_CARD response. requestBankCardBind reads its channel and number, so it must be set
	 * first.
	 */
	CardBindInfo newBankCard;

	/**
	 * The card that the pay button and verification screen will use. It comes from the summary's
	 * binding, the dialog choice, a returning intent or a bind response, and the pay button is
	 * enabled only when its card number is non-empty.
	 */
	CardBindInfo selectedBankCard;

	/**
	 * Holds the selected card at the moment a non-normal status query sends the user back to
	 * verification.
	 */
	CardBindInfo pendingBankCard;

	private RelativeLayout addCardLayout;

	String orderNo = "";

	String hid = "";

	String produceType = "";

	TextView totalMoney;

	TextView actualMoney;

	TextView orderNumText;

	TextView startTimeText;

	private TextView lastTimeText;

	TextView ticketInfoText;

	TextView ticketCountText;

	TextView payNowButton;

	TextView bankCardInfo;

	RelativeLayout couponLayout;

	RelativeLayout bankCouponLayout;

	TextView couponText;

	TextView bankCouponTitle;

	TextView bankCouponMoney;

	TextView payWarningText;

	PayHome payHome;

	private JudgeBankCardInfo judgeBankCardInfo;

	private LinearLayout otherPayLayout;

	private RelativeLayout selectOtherPayLayout;

	private List<CardBindInfo> otherPayChannels;

	private TextView quickText;

	/**
	 * Titles of all discount activities joined with spaces. requestPayHome appends to it, and it
	 * is shown after the warning prefix.
	 */
	String activityTitles = "";

	private AsyncTask requestTask;

	private ScrollView scrollView;

	private boolean showing = false;

	private boolean firstShow = true;

	/**
	 * Guards against showing the error toast or opening PayResultActivity more than once. A
	 * threePayType of 6 sets it up front, so those paths stay silent for that flow.
	 */
	private boolean resultShown;

	PayResult payResult;

	ImageView bankIcon;

	TextView bottomMoney;

	/**
	 * True only when bankCardList came from requestBankCardList. Otherwise the list may hold only
	 * the summary's single binding, so a click on the card row fetches the list again instead of
	 * reusing it.
	 */
	boolean hasBankCardList = false;

	/**
	 * Scratch flag for the discount-matching loops. Its meaning flips between loops, so each loop
	 * sets it before use; requestPayHome also resets it to false afterwards.
	 */
	boolean bankDiscountChecked = false;

	private boolean requestFailed = false;

	/**
	 * Created with this activity as context when the instance is constructed. registerApp is
	 * called in init and again before each sendReq.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * @param context
	 * @param orderNo
	 *            订单号
	 * @param yhqid
	 * @param yhqType
	 */
	public static void start(Context context, String orderNo, String yhqid,
			String yhqType)
	{
		// The coupon id and type go in as "yhqid" and "yhqType". init reads them back into hid and
		// produceType, which later requests send under those names.
		Intent starter = new Intent(context, PayHomeActivity_bak.class);
		starter.putExtra("orderNo", orderNo);
		starter.putExtra("yhqid", yhqid);
		starter.putExtra("yhqType", yhqType);
		context.startActivity(starter);
	}

	/**
	 * 根据接口传类型
	 * 
	 * @param payControl
	 *            1: 不展示支付方式 0: 展示支付方式
	 **/
	private void applyPayControl(PayControl payControl)
	{
		// Rebuilt on every call, so the other-pay dialog lists only the channels of the latest
		// summary. With a null PayControl the list stays empty and nothing is hidden.
		otherPayChannels = new ArrayList<CardBindInfo>();
		if (payControl != null)
		{
			if (TextUtils.equals("1", payControl.getWeixin()))
				wechatPayLayout.setVisibility(View.GONE);
			// A channel entry is added only on exactly "0". A null or other value neither adds the
			// entry nor counts as "1" in the check below, so the selector row stays visible even
			// with no entries.
			if (TextUtils.equals("0", payControl.getAlipay()))
			{
				CardBindInfo otherBankCard = new CardBindInfo();
				otherBankCard.setCardName("支付宝支付");
				// Bind channel "0" means Alipay and "1" means UnionPay. onProgress in MODE_UNBIND
				// uses this to choose between the Alipay and UnionPay web screens.
				otherBankCard.setBindChannel("0");
				otherPayChannels.add(otherBankCard);
			}
			if (TextUtils.equals("0", payControl.getUnionPay()))
			{
				CardBindInfo otherBankCard = new CardBindInfo();
				otherBankCard.setCardName("银联支付");
				otherBankCard.setBindChannel("1");
				otherPayChannels.add(otherBankCard);
			}
			if (TextUtils.equals("1", payControl.getQuickPay()))
			{
				addCardLayout.setVisibility(View.GONE);
				quickText.setVisibility(View.GONE);
			}
			// The other-pay selector is hidden only when both Alipay and UnionPay are explicitly
			// "1", meaning neither offers an entry.
			if (TextUtils.equals("1", payControl.getUnionPay())
					&& TextUtils.equals("1", payControl.getAlipay()))
			{
				selectOtherPayLayout.setVisibility(View.GONE);
			}
		}
	}

	public void requestPayHome()
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... p)
			{
				// Runs off the UI thread. The three fields read here are set in init before this
				// task starts, and the activity is passed in as the listener for error callbacks.
				RequestHandler requestHandler = new PayHomeParser();
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderNo", orderNo);
				params.put("hid", hid);
				params.put("produceType", produceType);
				return requestHandler.request(p[0], params,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				loading.show();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);

				if (result == null)
					return;
				payHome = (PayHome) result;
				applyPayControl(payHome.getPayControl());
				if (payHome.getOrderTimeout() != null)
				{
					// The timeout string is parsed as milliseconds because CountDownTimer counts
					// in ms, with a 1-second tick driving the countdown label. A non-numeric value
					// makes Long.valueOf throw.
					orderTimeoutTimer = new OrderTimeoutTimer(Long.valueOf(payHome.getOrderTimeout()), 1000);
					orderTimeoutTimer.start();
				}

				// The bound card from the summary becomes the default selection. The branches
				// below assume getBinding() is non-null.
				selectedBankCard = payHome.getBinding();
				// With no discount activities, both amount labels show the plain settle amount.
				// The pay button is disabled when the binding has no channel; otherwise the card
				// name, number and bank icon are shown.
				if (payHome.getActivities().isEmpty())
				{
					setActualMoneyText(payHome.getSettleAmt(), actualMoney);
					setTotalMoneyText(payHome.getSettleAmt(), bottomMoney);
					if (payHome.getBinding().getBindChannel() == null)
					{
						payNowButton.setEnabled(false);
						payNowButton
								.setBackgroundResource(DrawableIds.btn_pay_shape);
					}
					else
					{
						bankCardInfo
								.setText(payHome.getBinding().getCardName()
										+ " "
										+ payHome.getBinding().getCardNo());
						bankIcon.setImageResource(BankCodes
								.getBankIcon(payHome.getBinding()
										.getBindChannel()));
					}
				}
				else
				{
					if (payHome.getBinding().getBindChannel() == null)
					{
						bankCouponLayout.setVisibility(View.GONE);
						payNowButton.setEnabled(false);
						payNowButton
								.setBackgroundResource(DrawableIds.btn_pay_shape);
						// The binding's channel is null here, so TextUtils.equals matches only
						// activities whose channel is also null. With no match, the plain settle
						// amount is used.
						for (int i = 0; i < payHome.getActivities().size(); i++)
						{
							if (TextUtils.equals(payHome.getBinding().getBindChannel(), payHome
                                    .getActivities().get(i).getChannel()))
							{
								bankCouponTitle.setText(payHome.getActivities()
										.get(i).getTitle());
								setDiscountText(payHome.getActivities().get(i)
										.getDiscount(), bankCouponMoney);
								setActualMoneyText(payHome.getActivities()
										.get(i).getSettleAmt(), actualMoney);
								setTotalMoneyText(payHome.getActivities()
										.get(i).getSettleAmt(), bottomMoney);
								bankDiscountChecked = true;
							}
						}
						if (!bankDiscountChecked)
						{
							setActualMoneyText(payHome.getSettleAmt(),
									actualMoney);
							setTotalMoneyText(payHome.getSettleAmt(),
									bottomMoney);
						}

					}
					else
					{
						bankCardInfo
								.setText(payHome.getBinding().getCardName()
										+ " "
										+ payHome.getBinding().getCardNo());
						bankIcon.setImageResource(BankCodes
								.getBankIcon(payHome.getBinding()
										.getBindChannel()));
						// Every activity whose channel equals the bound card's channel overwrites
						// the labels, so the last match wins. If none matches, the flag stays
						// false and the plain settle amount is shown.
						for (int i = 0; i < payHome.getActivities().size(); i++)
						{
							if (TextUtils.equals(payHome.getBinding()
									.getBindChannel(), payHome.getActivities()
									.get(i).getChannel()))
							{
								bankCouponTitle.setText(payHome.getActivities()
										.get(i).getTitle());
								setDiscountText(payHome.getActivities().get(i)
										.getDiscount(), bankCouponMoney);
								setActualMoneyText(payHome.getActivities()
										.get(i).getSettleAmt(), actualMoney);
								setTotalMoneyText(payHome.getActivities()
										.get(i).getSettleAmt(), bottomMoney);
								bankCouponLayout.setVisibility(View.VISIBLE);
								bankDiscountChecked = true;
							}
						}
						if (!bankDiscountChecked)
						{
							setActualMoneyText(payHome.getSettleAmt(),
									actualMoney);
							setTotalMoneyText(payHome.getSettleAmt(),
									bottomMoney);
						}
					}
					bankDiscountChecked = false;
				}
				String orderAmt = payHome.getOrderAmt();

				if (payHome.getCouponAmt() == null)
				{
					couponLayout.setVisibility(View.GONE);
				}
				else
				{
					couponLayout.setVisibility(View.VISIBLE);
					setDiscountText(payHome.getCouponAmt(), couponText);
				}
				// The summary's binding is added to the dialog list, so bankCardList is non-empty
				// from here on even though hasBankCardList is still false.
				if (payHome.getBinding() != null)
					bankCardList.add(payHome.getBinding());
				// The yen sign gets 10sp, the digits before the last three characters 15sp, and
				// the last three 10sp. For example, "128.50" becomes "¥128.50" (length 7), with
				// spans 0–1 "¥", 1–4 "128" and 4–7 ".50". The layout assumes two decimal places.
				SpannableString spannableString = new SpannableString("\u00a5"
						+ orderAmt);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(15, true), 1,
						spannableString.length() - 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true),
						spannableString.length() - 3, spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				totalMoney.setText(spannableString);
				for (int i = 0; i < payHome.getActivities().size(); i++)
				{
                    activityTitles += payHome.getActivities().get(i).getTitle() + " ";
				}
				if (payHome.getActivities().isEmpty())
				{
					payWarningText.setText("");
					payWarningText.setVisibility(View.GONE);
				}
				else
				{
					payWarningText.setText("温馨提示:" + activityTitles);
				}
				orderNumText.setText(payHome.getOrderNo());
				startTimeText.setText(payHome.getStartDesc() + "出发");
				ticketInfoText.setText(payHome.getDestination());
				ticketCountText.setText(payHome.getCount() + "张");

                loading.dismiss();
			}
		}.execute(ApiUrls.PAY_HOME);
	}

	@Override
	public void onProgress(int position, int mode)
	{
		// MODE_SELECT: position indexes bankCardList, which the dialog was built from. For each
		// activity, a non-matching one resets the labels to the plain settle amount and hides the
		// coupon row; the first matching one shows its discount and returns. If no activity
		// matches, the plain amount stays, and with no activities the amounts are left unchanged.
		if (mode == BankCardDialog.MODE_SELECT)
		{
			selectedBankCard = bankCardList.get(position);
			bankCardInfo.setText(selectedBankCard.getCardName() + " "
					+ selectedBankCard.getCardNo());
			bankIcon.setImageResource(BankCodes
					.getBankIcon(selectedBankCard.getBindChannel()));
			for (CardAboutInfo info : payHome.getActivities())
			{
				if (TextUtils.equals(info.getChannel(),
						selectedBankCard.getBindChannel()))
				{
					bankCouponLayout.setVisibility(View.VISIBLE);
					bankCouponTitle.setText(info.getTitle() + ":");
					setDiscountText(info.getDiscount(), bankCouponMoney);
					setActualMoneyText(info.getSettleAmt(), actualMoney);
					setTotalMoneyText(info.getSettleAmt(), bottomMoney);
					bankDiscountChecked = false;
				}
				else
				{
					setActualMoneyText(payHome.getSettleAmt(), actualMoney);
					setTotalMoneyText(payHome.getSettleAmt(), bottomMoney);
					bankCouponLayout.setVisibility(View.GONE);
					bankDiscountChecked = true;
				}
				if (!bankDiscountChecked)
				{
					bankCouponLayout.setVisibility(View.VISIBLE);
					bankDiscountChecked = true;
					return;
				}
				else
				{
					bankCouponLayout.setVisibility(View.GONE);
					bankDiscountChecked = true;
				}
			}

		}
		else if (mode == BankCardDialog.MODE_VIEW)
		{
			return;
		}
		else if (mode == BankCardDialog.MODE_UNBIND)
		{
			if (payHome == null)
				return;
			Intent intent = new Intent();
			if (TextUtils.equals("0", otherPayChannels.get(position)
					.getBindChannel()))
				intent.setClass(PayHomeActivity_bak.this, AliPayWebActivity.class);
			else
				intent.setClass(PayHomeActivity_bak.this,
						UnionPayWebActivity.class);
			intent.putExtra("payHome", payHome);
			intent.putExtra("hid", hid);
			intent.putExtra("produceType", produceType);
			startActivity(intent);
		}
	}

	@Override
	public void error(String result, String flag)
	{
		// Flags containing "030.do" skip the toast and cancel logic. Instead they post a Message
		// with arg1 = 1 and the message text and order number to the inherited mHandler.
		if (!flag.contains("030.do"))
		{
			if (!resultShown)
			{
				super.error(result, flag);
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                resultShown = true;
				// A server error also sets payFailed, which ends any running retry loop in
				// httpErrorResult.
				payFailed = true;
			}
			if (requestTask != null)
				requestTask.cancel(true);
			// requestFailed stays true for the life of the activity and blocks the result screen
			// in httpErrorResult from then on.
			requestFailed = true;
		}
		else
		{
			Message message = Message.obtain();
			message.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("msg", result);
			bundle.putString("orderNo", orderNo);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void httpError(String flag)
	{
		if (!flag.contains("030.do"))
		{
			super.httpError(flag);
			// Sends an empty message with what = 1 to the inherited mHandler. payFailed is set
			// only when a requestTask exists.
			mHandler.sendEmptyMessage(1);
			if (requestTask != null)
			{
				payFailed = true;
				requestTask.cancel(true);
			}
		}
		else
		{
			Message message = Message.obtain();
			message.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("msg", "请检查网络");
			bundle.putString("orderNo", orderNo);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
		if(loading != null){
			loading.dismiss();
		}
	}

	@Override
	public void httpErrorResult(Object result, String flag)
	{
		super.httpErrorResult(result, flag);
		// While polling is still active, this blocks the calling thread for two seconds and then
		// starts a fresh status query. That query may end here again, which makes a loop until
		// payFailed turns true.
		if (!payFailed)
		{
			try
			{
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			queryPayResult(orderNo, payType);
			// The retry branch returns before the dismiss below, so the loading dialog stays up
			// across retries.
			return;
		}
		else
		{
			// Once polling has stopped, the raw response string is parsed as a PayResult. The
			// order number and the displayed actual amount are attached before PayResultActivity
			// opens, which happens only once and never after a failed request.
			payFailed = false;
			if (pollTimer != null)
			{
				pollTimer.cancel();
				pollTimer = null;
			}
			payResult = JSON.parseObject((String) result, PayResult.class);
			payResult.setOrderNo(orderNo);
			payResult.setPay_actual(actualMoney.getText().toString());
			if (!resultShown && !requestFailed)
			{
				startActivity(new Intent(PayHomeActivity_bak.this,
						PayResultActivity.class).putExtra("payResult",
						payResult));
                resultShown = true;
			}
		}
		loading.dismiss();
	}

	public void finishAllActivities()
	{
		// Finishes every activity in the inherited unDestroyActivityList. The order-timeout path
		// uses this to close the whole payment flow.
		for (Activity activity : unDestroyActivityList)
		{
			activity.finish();
		}
	}

	public boolean isWeChatInstalled()
	{
		// Scans all installed packages for WeChat's package name and returns on the first match.
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfoList)
		{
			if (TextUtils.equals("com.tencent.mm", packageInfo.packageName))
				return true;
		}
		return false;
	}

	public void requestBankCardList(final String orderNo)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... p)
			{
				RequestHandler requestHandler = new CardBindListParser();
				Map<String, String> params = new HashMap<String, String>();
				// p[0] is the list URL and p[1] the order number passed to execute.
				params.put("orderNo", p[1]);
				return requestHandler.request(p[0], params,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				loading.show();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				// The server list replaces whatever was in bankCardList, including the summary's
				// binding. The flag lets later clicks reuse it without another request.
				bankCardList = (List<CardBindInfo>) result;
				hasBankCardList = true;
				new BankCardDialog(PayHomeActivity_bak.this,
						PayHomeActivity_bak.this, bankCardList,
						selectedBankCard, BankCardDialog.MODE_SELECT).show();
				loading.dismiss();
			}
		}.execute(ApiUrls.BANK_CARD_LIST, orderNo);
	}

	public void requestWeChatPay(final String orderNo, final String yhqid,
			final String yhqType)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... params)
			{
				// The execute arguments map as [0] URL, [1] order number, [2] yhqid sent as "hid"
				// and [3] yhqType sent as "produceType".
				RequestHandler requestHandler = new WeChatArgParser();
				Map<String, String> param = new HashMap<String, String>();
				param.put("orderNo", params[1]);
				param.put("hid", params[2]);
				param.put("produceType", params[3]);
				return requestHandler.request(params[0], param,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				loading.show();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);

				if (result == null)
					return;
				weChatArg = (GetWeChatArg) result;

				// Builds the WeChat pay request from the server-signed fields: partner id, prepay
				// id, package, nonce, timestamp and signature. The app is registered again before
				// sending.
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
		}.execute(ApiUrls.WECHAT_PAY_ARG, orderNo, yhqid, yhqType);
	}

	public void requestBankCardBind()
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... p)
			{
				// Reads newBankCard, so callers must set it first; onNewIntent does so for
				// PAY_TYPE_CARD_BIND before calling here.
				RequestHandler requestHandler = new CardInfoParser();
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderNo", orderNo);
				params.put("payChannel", newBankCard.getBindChannel());
				params.put("cardNo", newBankCard.getCardNo());
				return requestHandler.request(p[0], params,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				loading.show();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				// The server's card info becomes the selection. The flag is cleared so that the
				// next card-row click fetches the list again instead of reusing the current one.
				selectedBankCard = (CardBindInfo) result;
				hasBankCardList = false;
				// Opens verification with the current list, the new card and the amount text as
				// displayed. The custom animations slide the sheet in from the bottom.
				startActivity(new Intent(PayHomeActivity_bak.this,
						PayVerificationActivity.class)


						.putExtra("bankCardList", (Serializable) bankCardList)
						.putExtra("select_bankCardInfo",
								selectedBankCard)
						.putExtra("orderNo", orderNo)
						.putExtra("pay_totalMoney",
								actualMoney.getText().toString())
						.putExtra("hid", hid)
						.putExtra("produceType", produceType)
						.putExtra("isHasBankCardList", hasBankCardList)
						.putExtra("sendVerificationFlag", "1"));
				PayHomeActivity_bak.this.overridePendingTransition(
						AnimIds.payverification_bottom_in,
						AnimIds.payverificatioin_bottom_out);
				loading.dismiss();
			}
		}.execute(ApiUrls.CARD_INFO);
	}

	public void verifyBankCard(final String cardNo,
			final String bindChannel, final String orderNo)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... p)
			{
				RequestHandler requestHandler = new BindCardParser();
				Map<String, String> params = new HashMap<String, String>();
				// p[1..3] are the card number, channel and order number. The order-number argument
				// shadows the field, so the extra below names the field explicitly.
				params.put("cardNo", p[1]);
				params.put("payChannel", p[2]);
				params.put("orderNo", p[3]);
				return requestHandler.request(p[0], params,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				loading.show();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);

				if (result == null)
				{
					return;
				}
				newBankCard = (CardBindInfo) result;
				// Only a card state of "1" moves on to verification with this card. Any other
				// state just dismisses the loading dialog and leaves the selection unchanged.
				if (TextUtils.equals(newBankCard.getCardState(), "1"))
				{
					hasBankCardList = false;
					selectedBankCard = newBankCard;
					startActivity(new Intent(PayHomeActivity_bak.this,
							PayVerificationActivity.class)

							.putExtra("bankCardList",
									(Serializable) bankCardList)
							.putExtra("select_bankCardInfo",
									selectedBankCard)
							.putExtra("orderNo", PayHomeActivity_bak.this.orderNo)
							.putExtra("pay_totalMoney",
									actualMoney.getText().toString())
							.putExtra("hid", hid)
							.putExtra("produceType", produceType)
							.putExtra("isHasBankCardList", hasBankCardList)
							.putExtra("sendVerificationFlag", "1"));
					PayHomeActivity_bak.this.overridePendingTransition(
							AnimIds.payverification_bottom_in,
							AnimIds.payverificatioin_bottom_out);
				}
				loading.dismiss();
			}
		}.execute(ApiUrls.BIND_CARD, cardNo, bindChannel, orderNo);
	}

	/**
	 * 订单查询
	 */
	public void queryPayResult(final String orderNo, final int payType)
	{
		new AsyncTaskBase<String>()
		{
			@Override
			protected Object runTask(String... params)
			{
				// Sends only the order number. The payType parameter shadows the field and is
				// captured for onPostExecute.
				RequestHandler requestHandler = new PayStatusParser();
				Map<String, String> param = new HashMap<String, String>();
				param.put("orderNo", params[1]);
				return requestHandler.request(params[0], param,
						PayHomeActivity_bak.this);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if (loading == null)
				{
					loading = new LoadingDialog(PayHomeActivity_bak.this);
				}
				// Posts instead of calling directly: message 0 shows the loading dialog. A poll
				// timer is started only if none is running, so repeated retries share one polling
				// window.
				timerHandler.sendEmptyMessage(0);
				if(pollTimer == null)
					timerHandler.sendEmptyMessage(1);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					return;
				}
				// Any non-null result ends polling below. A normal payType with code "2" or no
				// code shows a cancel toast. Any other code opens the result screen with the
				// summary's settle amount, which replaces the displayed amount set just above.
				payResult = (PayResult) result;
				if (payResult != null)
				{
					payResult.setOrderNo(PayHomeActivity_bak.this.orderNo);
					payResult.setPay_actual(actualMoney.getText().toString());

					if (payResult.getCode() != null)
					{
						// Any payType other than normal reopens verification with the selected card,
						// whatever code came back.
						if (payType != PAY_TYPE_NORMAL)
						{
							pendingBankCard = selectedBankCard;
							startActivity(new Intent(PayHomeActivity_bak.this,
									PayVerificationActivity.class)

									.putExtra("bankCardList",
											(Serializable) bankCardList)
									.putExtra("select_bankCardInfo",
											selectedBankCard)
									.putExtra("orderNo", orderNo)
									.putExtra("hid", hid)
									.putExtra("produceType", produceType)
									.putExtra("isHasBankCardList",
											hasBankCardList)
									.putExtra("sendVerificationFlag", "1"));
							overridePendingTransition(
									AnimIds.payverification_bottom_in,AnimIds.payverificatioin_bottom_out);
						}
						else if (TextUtils.equals("2", payResult.getCode()))
							Toast.makeText(getApplicationContext(), "取消支付",
									Toast.LENGTH_SHORT).show();
						else
						{
							payResult.setPay_actual(payHome.getSettleAmt());
							startActivity(new Intent(PayHomeActivity_bak.this,
									PayResultActivity.class).putExtra(
									"payResult", payResult));
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "取消支付",
								Toast.LENGTH_SHORT).show();
					}
					loading.dismiss();
					// Marks polling as finished so that a pending httpErrorResult retry stops,
					// then cancels the poll timer.
					payFailed = true;
					if (pollTimer != null)
					{
						pollTimer.cancel();
						pollTimer = null;
					}
				}
			}
		}.execute(ApiUrls.PAY_STATUS, orderNo);
	}

	/**
	 * Runs on the thread that created the activity. what = 0 shows the loading dialog; what = 1
	 * starts a poll window of 5 seconds for threePayType 6 (the value of PAY_TYPE_THREE_PARTY),
	 * otherwise 20 seconds, ticking every second.
	 */
	Handler timerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				loading.show();
			}
			else if (msg.what == 1) 
			{
				PollTimer timer = null;
				if (threePayType == 6)
					timer = new PollTimer(5000, 1000);
				else
					timer = new PollTimer(20000, 1000);
				timer.start();
				pollTimer = timer;
			}
		}
	};

	@Override
	public void init()
	{
		// Requires extras on the launching intent; the keys match those written by start().
		orderNo = getIntent().getExtras().getString("orderNo");
        new GlobalParams().orderNo = orderNo;
		hid = getIntent().getExtras().getString("yhqid");
		produceType = getIntent().getExtras().getString("yhqType");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Must exist before requestPayHome's result adds the binding to it.
		bankCardList = new ArrayList<CardBindInfo>();
		findViewById(IdRes.paytitleback).setOnClickListener(this);
		addCardLayout = (RelativeLayout) findViewById(IdRes.payaddcard);
		alipayLayout = (RelativeLayout) findViewById(IdRes.alipay);
		wechatPayLayout = (RelativeLayout) findViewById(IdRes.wechatpay);
		unionPayLayout = (RelativeLayout) findViewById(IdRes.unionpay);
		totalMoney = (TextView) findViewById(IdRes.pay_totalmoney);
		actualMoney = (TextView) findViewById(IdRes.pay_actual);
		orderNumText = (TextView) findViewById(IdRes.payhome_ordernum);
		startTimeText = (TextView) findViewById(IdRes.payhome_starttime);
		ticketInfoText = (TextView) findViewById(IdRes.Payhome_ticketinfo);
		ticketCountText = (TextView) findViewById(IdRes.payhome_ticketcount);
		otherPayLayout = (LinearLayout) findViewById(IdRes.payhome_otherpay);
		selectOtherPayLayout = (RelativeLayout) findViewById(IdRes.selectotherpay);
		lastTimeText = (TextView) findViewById(IdRes.payhomelasttime);
		quickText = (TextView) findViewById(IdRes.quicktext);
		payNowButton = (TextView) findViewById(IdRes.paynow);
		payWarningText = (TextView) findViewById(IdRes.paymywarning);
		couponLayout = (RelativeLayout) findViewById(IdRes.couponlayout);
		bankCouponLayout = (RelativeLayout) findViewById(IdRes.bankcouponlayout);
		couponText = (TextView) findViewById(IdRes.payhome_coupon);
		bankCouponTitle = (TextView) findViewById(IdRes.bankcoupontitle);
		bankCouponMoney = (TextView) findViewById(IdRes.bankcouponmoney);
		bankCardInfo = (TextView) findViewById(IdRes.bankcardinfo);
		scrollView = (ScrollView) findViewById(IdRes.payhomescrollview);
		bankIcon = (ImageView) findViewById(IdRes.payhomebankicon);
        bottomMoney = (TextView) findViewById(IdRes.bottommoney);
		alipayLayout.setOnClickListener(this);
		addCardLayout.setOnClickListener(this);
		wechatPayLayout.setOnClickListener(this);
		unionPayLayout.setOnClickListener(this);
		selectOtherPayLayout.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
		// The other-pay container starts hidden. The summary request is the last step, so every
		// view field is bound before its callback fills them.
		otherPayLayout.setVisibility(View.GONE);
		requestPayHome();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			Bundle b = intent.getExtras();
			// getInt returns 0 when the key is absent, so an intent without payType is handled as
			// PAY_TYPE_NORMAL.
			payType = b.getInt("payType");
			try
			{
				threePayType = intent.getExtras().getInt("threePayType");
				if (threePayType == 6)
				{
					resultShown = true;
				}
			}
			catch (Exception e)
			{
				threePayType = -1;
			}
			if (payType == PAY_TYPE_CARD_RESELECT)
			{
				hasBankCardList = false;
				selectedBankCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");
				// Card numbers longer than 10 characters are shortened to the last four in
				// parentheses. For example, "1234567890123456" (16 chars) gives substring(12) =
				// "3456", shown as "Name (3456)". Shorter values are shown in full.
				if (selectedBankCard.getCardNo().length() > 10)
				{
					bankCardInfo.setText(selectedBankCard.getCardName() + " ("
							+ selectedBankCard.getCardNo().substring(
									(selectedBankCard.getCardNo().length() - 4)) + ")");
				}
				else
				{
					bankCardInfo.setText(selectedBankCard.getCardName() + " "
							+ selectedBankCard.getCardNo());
				}
				bankIcon.setImageResource(BankCodes
						.getBankIcon(selectedBankCard.getBindChannel()));
                // Starts from the plain settle amount. Each activity matching the card's channel
                // overwrites it, so the last match wins; here, unlike the label loops, the yen
                // sign is part of the string passed on.
                String orderAmt = "\u00a5" + payHome.getSettleAmt();
				for (int i = 0; i < payHome.getActivities().size(); i++)
				{
					if (TextUtils.equals(selectedBankCard.getBindChannel(),
							payHome.getActivities().get(i).getChannel()))
					{
                        orderAmt = "\u00a5"
                                + payHome.getActivities().get(i)
                                .getSettleAmt();
					}
				}
				startActivity(new Intent(PayHomeActivity_bak.this,
						PayVerificationActivity.class)


						.putExtra("bankCardList", (Serializable) bankCardList)
						.putExtra("select_bankCardInfo",
								selectedBankCard)
						.putExtra("orderNo", orderNo)
						.putExtra("pay_totalMoney", orderAmt)
						.putExtra("hid", hid)
						.putExtra("produceType", produceType)
						.putExtra("isHasBankCardList", hasBankCardList)
						.putExtra("sendVerificationFlag", "1"));
				overridePendingTransition(
						AnimIds.payverification_bottom_in,
						AnimIds.payverificatioin_bottom_out);
			}
			else if (payType == PAY_TYPE_NORMAL)
			{
				payFailed = false;
				queryPayResult(orderNo, payType);
			}
			else if (payType == PAY_TYPE_CARD_LIST)
			{
				if (intent != null)
				{
					// Reads the returning screen's selection, list and list flag. payHome must
					// already be loaded for the discount loop below.
					selectedBankCard = (CardBindInfo) intent.getExtras()
							.get("select_bankCardInfo");
					bankCardList = (List<CardBindInfo>) intent.getExtras()
							.get("bankcardlist");
					hasBankCardList = intent.getExtras().getBoolean(
							"isHasBankCardList");
				}
				// With no card selected, the pay button is disabled and the method returns, which
				// also skips the re-enable check at the end.
				if (selectedBankCard == null)
				{
					payNowButton.setEnabled(false);
					payNowButton.setBackgroundResource(DrawableIds.btn_pay_shape);
					return;
				}
				else
				{
					payNowButton.setEnabled(true);
					payNowButton
							.setBackgroundResource(DrawableIds.btn_pay_selector);
				}
				if (selectedBankCard.getCardNo().length() > 10)
				{
					bankCardInfo.setText(selectedBankCard.getCardName() + " ("
							+ selectedBankCard.getCardNo().substring(
									(selectedBankCard.getCardNo().length() - 4)) + ")");
				}
				else
				{
					bankCardInfo.setText(selectedBankCard.getCardName() + " "
							+ selectedBankCard.getCardNo());
				}
				bankIcon.setImageResource(BankCodes
						.getBankIcon(selectedBankCard.getBindChannel()));
				bankDiscountChecked = true;
				for (CardAboutInfo info : payHome.getActivities())
				{
					if (TextUtils.equals(info.getChannel(),
							selectedBankCard.getBindChannel()))
					{
						bankCouponLayout.setVisibility(View.VISIBLE);
						bankCouponTitle.setText(info.getTitle() + ":");
						setDiscountText(info.getDiscount(), bankCouponMoney);
						setActualMoneyText(info.getSettleAmt(), actualMoney);
						setTotalMoneyText(info.getSettleAmt(), bottomMoney);
						bankDiscountChecked = false;
					}
					else
					{
						setActualMoneyText(payHome.getSettleAmt(), actualMoney);
						setTotalMoneyText(payHome.getSettleAmt(), bottomMoney);
						bankCouponLayout.setVisibility(View.GONE);
					}
					// Here a non-matching activity doesn't set bankDiscountChecked, so the flag is
					// set true before the loop. This behaves like the selection dialog path: the
					// first match wins and returns.
					if (!bankDiscountChecked)
					{
						bankCouponLayout.setVisibility(View.VISIBLE);
						bankDiscountChecked = true;
						return;
					}
					else
					{
						bankCouponLayout.setVisibility(View.GONE);
						bankDiscountChecked = true;
					}
				} 
			} 
			else if (payType == PAY_TYPE_CARD_BIND)
			{
				newBankCard = (CardBindInfo) intent.getExtras().get("cardBindInfo");
				// Channel "2" first goes through the BIND_CARD check in verifyBankCard, which
				// moves on only if the card state is "1". Other channels go straight to
				// requestBankCardBind.
				if (TextUtils.equals(newBankCard.getBindChannel(), "2"))
					verifyBankCard(newBankCard.getCardNo(),
							newBankCard.getBindChannel(), orderNo);
				else
				{
					requestBankCardBind();
				}
			}
			else if (payType == PAY_TYPE_OTHER)
			{
			}
			else if (payType == PAY_TYPE_CLOSE)
			{
				finish();    //关闭界面
			}
			else if(payType == PAY_TYPE_THREE_PARTY)
			{
			
			}
		}
		else
		{
			// Reached only when the system passes a null intent. It queries status with the
			// previous payType.
			queryPayResult(orderNo, payType);
		}
		
		// After any branch that doesn't return, a selected card with a non-empty number re-enables
		// the pay button and restores its active background.
		if (selectedBankCard != null)
		{
			if (selectedBankCard.getCardNo() != null && !TextUtils.equals("", selectedBankCard.getCardNo()))
			{
				payNowButton.setEnabled(true);
				payNowButton.setBackgroundResource(DrawableIds.btn_pay_selector);
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void setContentLayout()
	{
		setContentView(LayoutIds.activity_payhome);
	}

	@Override
	public void onFinish2()
	{
		// Callback from the SingleButtonListener interface; it opens the add-card screen for this
		// order.
		startActivity(new Intent(PayHomeActivity_bak.this, PayAddBankCardActivity.class)
				.putExtra("orderNo", orderNo));
	}

	public void setDiscountText(String money, TextView textView)
	{
		SpannableString spannableString = null;
		// Amounts without a decimal point get ".00" appended so that the last three characters are
		// always the fractional part. For example, "20" becomes "-¥20.00", with spans 0–2 "-¥",
		// 2–4 "20" and 4–7 ".00". A one-decimal value such as "5.5" leaves the middle span empty.
		if (money.contains("."))
			spannableString = new SpannableString("-\u00a5" + money);
		else
			spannableString = new SpannableString("-\u00a5" + money + ".00");
		spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), 2,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	public void setActualMoneyText(String money, TextView textView)
	{
		// Same layout as the order total in requestPayHome: yen sign 10sp, whole part 15sp, last
		// three characters 10sp. The money string must have at least two characters, or the span
		// range becomes invalid.
		SpannableString spannableString = new SpannableString("\u00a5" + money);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), 1,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(10, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spannableString);
	}

	public void setTotalMoneyText(String money, TextView textView)
	{
		// Larger sizes (16/22/16sp) for the bottom total bar, split the same way as
		// setActualMoneyText.
		SpannableString spannableString = new SpannableString("\u00a5" + money);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(22, true), 1,
				spannableString.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true),
				spannableString.length() - 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spannableString);
	}

	class OrderTimeoutTimer extends CountDownTimer
	{
		public OrderTimeoutTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			String text = "";
			// Whole seconds left, split into minutes and seconds. For example, 125000 ms gives s =
			// 125, shown as "2分5秒".
			long s = millisUntilFinished / 1000;
			text = s / 60 + "分" + s % 60 + "秒";
			lastTimeText.setText(text);
		}

		@Override
		public void onFinish()
		{
			// On timeout it shows a toast, hands the order number to
			// PayResultActivity.resultHandler, and finishes every tracked activity.
			Toast.makeText(getApplicationContext(), "订单超时！",
					Toast.LENGTH_LONG).show();
			PayResultActivity.resultHandler.start(PayHomeActivity_bak.this, orderNo);
			finishAllActivities();
		}
	}

	public class PollTimer extends CountDownTimer
	{
		private int tickCount;

		public PollTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Each tick only logs a counter. The timer matters only through onFinish.
			Log.i("轮询", "=========================" + tickCount++);
		}

		@Override
		public void onFinish()
		{
			// When the window ends, polling stops: the next httpErrorResult takes the final branch
			// instead of retrying, and clearing pollTimer lets the next query start a fresh
			// window.
			payFailed = true;
			if (requestTask != null)
				requestTask.cancel(true);
			if (loading != null)
				loading.dismiss();
			pollTimer = null;
		}
	}

	@Override
	public void onClickEvent(View v)
	{
		if (v.getId() == IdRes.payaddcard)
		{
			// With no usable selected card, the user goes straight to adding a card instead of
			// seeing the dialog.
			if (selectedBankCard == null 
					|| selectedBankCard.getCardNo() == null
					|| TextUtils.equals("", selectedBankCard.getCardNo()))
			{
                startActivity(new Intent(this, PayAddBankCardActivity.class)
                        .putExtra("orderNo", orderNo).putExtra("hid", hid)
                        .putExtra("produceType", produceType));
				return;
			}
			// The cached list is reused only when it came from the server. Otherwise it may hold
			// just the summary binding, so the full list is fetched and the dialog opens when it
			// arrives.
			if (!bankCardList.isEmpty() && hasBankCardList)
			{
				BankCardDialog bankCardDialog = new BankCardDialog(this, this,
						bankCardList, selectedBankCard, BankCardDialog.MODE_SELECT);
				bankCardDialog.show();
			}
			else
			{
				requestBankCardList(orderNo);
			}
		}
		else if (v.getId() == IdRes.paytitleback)
		{
			// Leaving needs confirmation. The same dialog appears for the hardware back key in
			// onKeyDown.
			ConfirmDialog confirmDialog = new ConfirmDialog(this, "您的支付尚未完成，是否取消本次交易？", false, 1, orderNo);
			confirmDialog.show();
		}
		else if (v.getId() == IdRes.alipay)
		{
			if (payHome == null)
				return;
			Intent intent = new Intent(this, AliPayWebActivity.class);
			intent.putExtra("payHome", payHome);
			intent.putExtra("hid", hid);
			intent.putExtra("produceType", produceType);
			startActivity(intent);
		}
		else if (v.getId() == IdRes.unionpay)
		{
			if (payHome == null)
				return;
			Intent intent = new Intent(this, UnionPayWebActivity.class);
			intent.putExtra("payHome", payHome);
			intent.putExtra("hid", hid);
			intent.putExtra("produceType", produceType);
			startActivity(intent);
		}
		else if (v.getId() == IdRes.wechatpay)
		{

			// Without WeChat installed, a confirm dialog of type 3 is shown instead of requesting
			// payment arguments.
			if (isWeChatInstalled())
				requestWeChatPay(orderNo, hid, produceType);
			else
				new ConfirmDialog(this, "您尚未安装微信，是否现在下载安装？", false, 3, null).show();
		}
		else if (v.getId() == IdRes.selectotherpay)
		{
			BankCardDialog bankCardDialog = new BankCardDialog(this, this,
					otherPayChannels, BankCardDialog.MODE_UNBIND);
			bankCardDialog.show();
		}
		else if (v.getId() == IdRes.paynow)
		{
			// The amount passed is the displayed text of the actual-money label, so it carries the
			// yen sign and any bank discount currently applied.
			startActivity(new Intent(PayHomeActivity_bak.this,
					PayVerificationActivity.class)


					.putExtra("bankCardList", (Serializable) bankCardList)
					.putExtra("select_bankCardInfo",
							selectedBankCard)
					.putExtra("orderNo", orderNo)
					.putExtra("pay_totalMoney",
							actualMoney.getText().toString())
					.putExtra("hid", hid)
					.putExtra("produceType", produceType)
					.putExtra("isHasBankCardList", hasBankCardList)
					.putExtra("sendVerificationFlag", "1"));
			overridePendingTransition(
					AnimIds.payverification_bottom_in,
					AnimIds.payverificatioin_bottom_out);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops the timeout from firing after the screen is gone; otherwise its
		// onFinish would still toast and finish every tracked activity.
		if (orderTimeoutTimer != null)
			orderTimeoutTimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed and replaced by the cancel-confirmation dialog. Other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ConfirmDialog confirmDialog = new ConfirmDialog(this, "您的支付尚未完成，是否取消本次交易？", false, 1, orderNo);
			confirmDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
