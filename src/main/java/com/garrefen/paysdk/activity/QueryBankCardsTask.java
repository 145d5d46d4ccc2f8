/*
 * Fetches the bound cards for an order in the background. On success it stores them in the owning
 * PayVerificationActivity and opens the card picker dialog. The loading dialog is shared with the
 * activity and created on first use.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindListParser;
import com.garrefen.paysdk.view.dialog.BankCardDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QueryBankCardsTask extends BaseActivity.AsyncTaskBase<String>
{
	final PayVerificationActivity activity;

	QueryBankCardsTask(PayVerificationActivity paramVerifyCodeActivity)
	{
		// AsyncTaskBase is an inner class of BaseActivity, so the qualified super call supplies
		// the activity as its enclosing instance.
		paramVerifyCodeActivity.super();
		activity = paramVerifyCodeActivity;
	}

	@Override
	protected Object doInBackground(String... params)
	{
		RequestHandler handler = new CardBindListParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderNo", params[1]);
		return handler.request(params[0], paramsMap, activity);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		// A null result returns before the list or the flag are changed, and the loading dialog is
		// not dismissed here.
		if (result == null)
			return;
		activity.bankCards = (List<CardBindInfo>) result;
		activity.hasBankCardList = true;
		BankCardDialog dialog =
				new BankCardDialog(activity, activity, activity.bankCards,
						activity.selectedCard, BankCardDialog.MODE_SELECT);
		dialog.show();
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
