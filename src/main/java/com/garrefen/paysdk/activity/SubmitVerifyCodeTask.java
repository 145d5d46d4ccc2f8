/*
 * Sends the six typed digits together with the identifiers from the earlier code request. On
 * success it hands over to status polling, and the loading dialog opened here stays up into the
 * status query.
 */
package com.garrefen.paysdk.activity;

import android.widget.TextView;

import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayResultParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class SubmitVerifyCodeTask extends BaseActivity.AsyncTaskBase<String>
{
	final PayVerificationActivity activity;

	SubmitVerifyCodeTask(PayVerificationActivity activity)
	{
		activity.super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(String... params)
	{
		RequestHandler handler = new PayResultParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("smsCode", activity.inputCode);
		paramsMap.put("orderNo", activity.orderNo);
		// verification must be non-null here. onInput submits only when verification is set or
		// codeRequested is true, and RequestVerifyCodeTask sets both together.
		paramsMap.put("packageId", activity.verification.getPackageId());
		paramsMap.put("submitTime", activity.verification.getSubmitTime());
		paramsMap.put("bindingCardId",
				activity.verification.getBingdingCardId());
		paramsMap.put("request_sno", activity.verification.getRequest_sno());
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
			// A rejected submission clears the code and the slots so the user can type it again.
			activity.inputCode = "";
			for (TextView textView : activity.digitViews)
			{
				textView.setText("");
			}
			activity.loading.dismiss();

		} else
		{
			activity.payResult = (PayResult) result;
			activity.payResult.setPay_actual(activity.payTotalMoney);
			activity.payResult.setOrderNo(activity.orderNo);
			// The 20 s lock starts before the first status query, so S034 responses keep polling
			// until it expires; loading is left open.
			activity.resendLockTimer = activity.new ResendLockTimer();
			activity.resendLockTimer.start();
			activity.queryOrderResult(activity.orderNo);


		}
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
