/*
 * Queries the payment status of one order. On a non-null result it ends the verification screen by
 * opening PayResultActivity with that result.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;

import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayStatusParser;

import java.util.HashMap;
import java.util.Map;

class QueryOrderResultTask extends BaseActivity.AsyncTaskBase<String>
{
	final PayVerificationActivity activity;
	final String orderNo;

	QueryOrderResultTask(PayVerificationActivity activity, String s)
	{
		activity.super();
		this.activity = activity;

		orderNo = s;

	}

	@Override
	protected Object doInBackground(String... params)
	{
		RequestHandler handler = new PayStatusParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderNo", params[1]);
		return handler.request(params[0], paramsMap, activity);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		if (result == null)
			return;
		// Cancelling and clearing the lock timer first keeps it from clearing canResend after the
		// result has already been shown.
		if (activity.resendLockTimer != null)
		{
			activity.resendLockTimer.cancel();

			activity.resendLockTimer = null;
		}

		activity.payResult = (PayResult) result;
		activity.payResult.setPay_actual(activity.payTotalMoney);
		activity.payResult.setOrderNo(orderNo);
		// The amount, the order number and the selected card's channel are filled in from the
		// activity before the result travels in the intent.
		activity.payResult.setPayChannel(activity.selectedCard.getBindChannel());
		activity.startActivity(new Intent(activity, PayResultActivity.class)
				.putExtra("payResult", activity.payResult));

		activity.loading.dismiss();
		activity.finish();

	}

	/**
	 * No loading dialog is shown here. On the submit path, the one opened by SubmitVerifyCodeTask
	 * is still visible and is dismissed in onPostExecute.
	 */
	@Override
	protected void onPreExecute()
	{
	}
}
