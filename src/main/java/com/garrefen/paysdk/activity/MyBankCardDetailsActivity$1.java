package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.widget.Toast;

import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CodeParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class MyBankCardDetailsActivity$1 extends BaseActivity.AsyncTaskBase<String> {
	final MyBankCardDetailsActivity activity;

	MyBankCardDetailsActivity$1(MyBankCardDetailsActivity activity) {
		activity.super();
		this.activity = activity;
	}

	/**
	 * s[0] is the URL, s[1] the user identifier and s[2] the binding card id.
	 */
	protected Object runTask(String... s) {
		RequestHandler handler = new CodeParser();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userIdentifier", s[1]);
		paramsMap.put("bindingCardId", s[2]);
		return handler.request(s[0], paramsMap, activity);
	}

	@Override
	protected Object doInBackground(String... s) {
		return runTask(s);
	}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The condition holds for every non-null result except "1", so only "1" shows the failure
			// toast. A null result also shows the failure toast.
			if(result != null && (result.equals("0") || !result.equals("1"))){
					// The intent is used only to carry the result: result code 2, with position
					// and isAorB.
					Intent intent = new Intent(activity, MyBankCardFragment.class);
        			intent.putExtra("position", activity.position);
        			intent.putExtra("isAorB", activity.isAorB);
        			activity.setResult(2, intent);
        			activity.finish();
        			activity.loading.dismiss();
			}else{
				activity.loading.dismiss();
				Toast.makeText(activity.getApplicationContext(), "删除银行卡失败，请重试", Toast.LENGTH_SHORT).show();
			}
		};
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the dialog on first use and reuses it on later calls.
			if(activity.loading==null)
				activity.loading = new LoadingDialog(activity);
			activity.loading.show();
		};
}
