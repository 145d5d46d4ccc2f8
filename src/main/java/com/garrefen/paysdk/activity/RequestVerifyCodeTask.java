/*
 * Asks the server to send an SMS code for the selected card. On success it records the
 * PayVerifacation response, disables the code button and starts the 90-second resend countdown.
 */
package com.garrefen.paysdk.activity;

import android.graphics.Color;

import com.garrefen.paysdk.bean.PayVerifacation;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayVerificationParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class RequestVerifyCodeTask extends BaseActivity.AsyncTaskBase<String>
{
	final PayVerificationActivity activity;

	RequestVerifyCodeTask(PayVerificationActivity paramVerifyCodeActivity)
	{
		paramVerifyCodeActivity.super();
		activity = paramVerifyCodeActivity;
	}

	@Override
	protected Object doInBackground(String... params)
	{
		RequestHandler handler = new PayVerificationParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// All request fields come from activity state; selectedCard, hid and produceType are set
		// in init before the first run.
		paramsMap.put("orderNo", activity.orderNo);
		paramsMap.put("bindingCardId", activity.selectedCard.getBindingCardId());
		paramsMap.put("payChannel", activity.selectedCard.getBindChannel());
		paramsMap.put("hid", activity.hid);
		paramsMap.put("produceType", activity.produceType);
		return handler.request(params[0], paramsMap, activity);
	}

	@Override
	protected void onPostExecute(Object result)
	{

		super.onPostExecute(result);
		if (result == null)
		{
			// A failed request leaves codeRequested false, so a six-digit entry shows the prompt
			// instead of submitting.
			activity.codeRequested = false;
			return;
		}
		activity.codeRequested = true;
		activity.verification = (PayVerifacation) result;
		// The button stays disabled until ResendCountdownTimer.onFinish re-enables it.
		activity.getCodeButton.setEnabled(false);
		activity.getCodeButton.setTextColor(Color.parseColor("#999999"));
		activity.resendCountdownTimer = activity.new ResendCountdownTimer();
		activity.resendCountdownTimer.start();
		activity.loading.dismiss();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (activity.loading == null)
			activity.loading = new LoadingDialog(activity);
		activity.loading.show();
	}
}
