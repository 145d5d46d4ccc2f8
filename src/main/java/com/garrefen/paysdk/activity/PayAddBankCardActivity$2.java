package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.JudgeBankCardParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class PayAddBankCardActivity$2 extends BaseActivity.AsyncTaskBase<String> {
	final PayAddBankCardActivity activity;

	PayAddBankCardActivity$2(PayAddBankCardActivity activity) {
		activity.super();
		this.activity = activity;
	}

	/**
	 * s[1] is the order number and s[2] the card number with spaces removed.
	 */
	protected Object runTask(String... s) {
		RequestHandler handler = new JudgeBankCardParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderNo", s[1]);
		paramsMap.put("cardNo", s[2]);
		return handler.request(s[0], paramsMap, activity);
	}

	@Override
	protected Object doInBackground(String... s) {
		return runTask(s);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(result !=null){
			activity.judgeCardInfo=(JudgeBankCardInfo) result;
			// TextUtils.equals tolerates null, so a missing isCredit falls through to debit.
			if(TextUtils.equals("0", activity.judgeCardInfo.getIsCredit())){
				activity.cardType = PayAddBankCardActivity.CARD_TYPE_CREDIT;
			}else{
				activity.cardType = PayAddBankCardActivity.CARD_TYPE_DEBIT;
			}
			// cardNo here is the displayed text, spaces included, not the stripped value sent to
			// the server.
			activity.startActivity(new Intent(activity, PayAddBankCardContentActivity.class)
			.putExtra("cardNo", activity.cardNumberEdit.getText().toString()).putExtra("cardType", activity.cardType).putExtra("orderNo", activity.orderNo)
			.putExtra("cardinfobean", activity.judgeCardInfo).putExtra("hid", activity.hid).putExtra("produceType", activity.produceType));
			}
		// Runs whether or not a result arrived, so the dialog closes on both paths.
		activity.loading.dismiss();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Creates the dialog on first use and reuses it on later calls.
		if(activity.loading==null)
			activity.loading = new LoadingDialog(activity);
		activity.loading.show();
	};
}
