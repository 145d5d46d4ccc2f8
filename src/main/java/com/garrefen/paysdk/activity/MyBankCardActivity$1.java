package com.garrefen.paysdk.activity;

import android.support.v4.app.FragmentTransaction;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.fragment.NoneMyBankCardFragment;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.BankCardParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's card list and adds the fragment that matches the result.
 */
class MyBankCardActivity$1 extends BaseActivity.AsyncTaskBase<String> {
	final MyBankCardActivity activity;

	MyBankCardActivity$1(MyBankCardActivity activity) {
		// AsyncTaskBase is an inner class of BaseActivity, so its constructor needs an enclosing
		// instance; this qualified super call binds it to the activity.
		activity.super();
		this.activity = activity;
	}

	protected Object runTask(String... s) {
		RequestHandler handler = new BankCardParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userIdentifier", s[1]);
		return handler.request(s[0], paramsMap, activity);
	}

	@Override
	protected Object doInBackground(String... s) {
		return runTask(s);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result adds no fragment and only dismisses the dialog.
		if(null == result){
			activity.loading.dismiss();
		}else {
			activity.bankCardInfo = (MyBankCardInfo) result;
			// The empty-state fragment is added only when both the credit and debit lists are
			// empty; otherwise the list fragment gets the mobile number.
			if(activity.bankCardInfo.getCredits().size() == 0 && activity.bankCardInfo.getDebits().size() == 0){
				FragmentTransaction transaction=activity.getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_mybankcard, new NoneMyBankCardFragment());
				transaction.commit();
			}else {
				FragmentTransaction transaction=activity.getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_mybankcard, MyBankCardFragment.newInstance(activity.mobile));
				transaction.commit();
			}
			activity.loading.dismiss();
		}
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
