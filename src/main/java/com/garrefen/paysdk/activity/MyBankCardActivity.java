/*
 * Shows the user's bank cards. start() launches the activity with a mobile number, and init()
 * reads that number back and runs CardListTask, which posts it as userIdentifier to the card-list
 * endpoint. The parsed MyBankCardInfo is stored on the activity and decides what fills the
 * fragment_mybankcard container: an empty-state fragment when no credit or debit cards come back,
 * otherwise MyBankCardFragment built from the same mobile. A loading dialog shared with the
 * activity covers the request.
 */
package com.garrefen.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import android.support.v4.app.FragmentTransaction;
import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.fragment.NoneMyBankCardFragment;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.BankCardParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import java.util.HashMap;
import java.util.Map;

public class MyBankCardActivity extends BaseActivity{
	
    private ImageView paytitleback;
	private TextView paytitletext;
	private RelativeLayout payWarning;
	String mobile;
	MyBankCardInfo bankCardInfo;
	
	/**
	 * Supplies the "mobile" extra that init() reads; started without any extras, getExtras() there
	 * would return null.
	 */
	public static void start(Context context,String mobile){

		Intent intent = new Intent(context, MyBankCardActivity.class);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}
	
	public String getMobile(){
		return mobile;
	}

	public MyBankCardInfo getBankCardInfo() {
		return bankCardInfo;
	}
	public void setBankCardInfo(MyBankCardInfo bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mybankcard);
	}

	@Override
	public void init() {
		mobile = getIntent().getExtras().getString("mobile");
		payWarning = (RelativeLayout) findViewById(R.id.paywarning);
		payWarning.setVisibility(View.GONE);
		paytitleback = (ImageView) findViewById(R.id.paytitleback);
		paytitleback.setOnClickListener(this);
		paytitletext = (TextView) findViewById(R.id.paytitletext);
		paytitletext.setText("我的银行卡");
		
		// Arguments are positional, with index 0 the URL and index 1 the mobile, matching what
		// runTask reads.
		new CardListTask(this).execute(ApiUrls.BANK_CARD_LIST,mobile);
	}

	@Override
	public void onClickEvent(View v) {
		if(v.getId() ==R.id.paytitleback){
			finish();
		}
	}

	/**
	 * Declared static, so it holds the activity only through the explicit field; activity.super()
	 * passes that activity as the enclosing instance the inner AsyncTaskBase class needs.
	 */
	static class CardListTask extends BaseActivity.AsyncTaskBase<String> {
		final MyBankCardActivity activity;

		CardListTask(MyBankCardActivity activity) {
			activity.super();
			this.activity = activity;
		}

		protected Object runTask(String... s) {
			RequestHandler handler = new BankCardParser();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userIdentifier", s[1]);
			// Runs on the background thread; the parser returns the bean, or null, which
			// onPostExecute treats as no data.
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
				// Both lists must be empty for the empty state; one card of either kind, for
				// example zero credits and one debit, selects MyBankCardFragment.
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
				// Creates the dialog lazily on first use and then reuses it, so onPostExecute
				// dismisses the same instance it showed.
				if(activity.loading==null)
					activity.loading = new LoadingDialog(activity);
				activity.loading.show();
			};
		}
}
