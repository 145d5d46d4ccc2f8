/*
 * Shows one bound card from intent extras and lets the user unbind it. init() fills in the bank
 * name, the card type with a short tail of the card number, and an icon chosen by bindChannel.
 * Tapping the remove text opens a RemoveCardDialog with this activity as its CardRemoveListener.
 * removeCard() runs UnbindCardTask with mId and bingdingCardId; on success the task sets result
 * code 2 with the row's position and isAorB and finishes, otherwise it shows a failure toast.
 */
package com.garrefen.paysdk.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.MyBankCardInfo;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.listener.CardRemoveListener;
import com.garrefen.paysdk.view.dialog.RemoveCardDialog;
import android.content.Intent;
import android.widget.Toast;
import com.garrefen.paysdk.fragment.MyBankCardFragment;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CodeParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") public class MyBankCardDetailsActivity extends BaseActivity implements CardRemoveListener {
	private String cardName;
	private String cardType;
	private String cardNo;
	private TextView tv_bankname;
	private TextView tv_banknameandno;
	private TextView removecard;
    private ImageView paytitleback;
	private TextView paytitletext;
	private RelativeLayout payWarning;
	private ImageView iv_bankico;
	private String mId;
	/**
	 * Returned to the caller together with isAorB after a successful unbind, identifying which
	 * entry was removed.
	 */
	int position;
	String isAorB; 
	private String bindChannel;
	//用于接口传参
	private String bingdingCardId;
	private PayHome payHome;
	private MyBankCardInfo myBankCardInfoy;
	
	public MyBankCardInfo getMyBankCardInfoy() {
		return myBankCardInfoy;
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mybankcarddetails);
	}

	@Override
	public void init() {
		// getExtras() must be non-null; any string key that is missing comes back as null.
		cardName = getIntent().getExtras().getString("cardName");
		cardType = getIntent().getExtras().getString("cardType");
		cardNo = getIntent().getExtras().getString("cardNo");
		mId = getIntent().getExtras().getString("mId");
		position = getIntent().getExtras().getInt("position");
		isAorB= getIntent().getExtras().getString("isAorB"); 
		bindChannel= getIntent().getExtras().getString("bindChannel");
		bingdingCardId= getIntent().getExtras().getString("bingdingCardId");
		
		payWarning = (RelativeLayout) findViewById(R.id.paywarning);
		payWarning.setVisibility(View.GONE);
		paytitleback = (ImageView) findViewById(R.id.paytitleback);
		iv_bankico = (ImageView) findViewById(R.id.iv_bankico);
		paytitleback.setOnClickListener(this);
		paytitletext = (TextView) findViewById(R.id.paytitletext);
		paytitletext.setText("银行卡详情");
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_banknameandno = (TextView) findViewById(R.id.tv_banknameandno);
		removecard = (TextView) findViewById(R.id.removecard);
		removecard.setOnClickListener(this);
		tv_bankname.setText(cardName);
		// Keeps the characters at indices 1 through 4, so cardNo needs at least five characters;
		// for example, "*1234" becomes "1234" before the tail text is prefixed.
		cardNo = cardNo.substring(1, 5);
		cardNo = "  尾号" + cardNo;
		tv_banknameandno.setText(cardType + cardNo);
		iv_bankico = (ImageView) findViewById(R.id.iv_bankico);
		Log.e("PAYSDK", "bindChannel = " + bindChannel);
		// bindChannel must not be null. "1", "2" and "3" each pick a bank drawable, and any other
		// value leaves the icon unset.
		if(bindChannel.equals("1")){
			iv_bankico.setBackground(getResources().getDrawable(R.drawable.bank_gonghang));
		}else if(bindChannel.equals("2")){
			iv_bankico.setBackground(getResources().getDrawable(R.drawable.bank_yinlian));
		}else if(bindChannel.equals("3")){
			iv_bankico.setBackground(getResources().getDrawable(R.drawable.bank_jianhang));
		}else{
			return;
		}
		
	}
	@Override
	public void onClickEvent(View v) {
		// The two checks are independent ifs; a given view id matches at most one of them.
		if(v.getId() == R.id.removecard){
			RemoveCardDialog removeCardDialog = new RemoveCardDialog(this, "确定解除绑定该银行卡吗？", false, this);
			removeCardDialog.show();
		}
		if(v.getId() ==R.id.paytitleback){
			finish();
		}
	}

	@Override
	public void removeCard() {
		// The varargs order is URL, user id, binding card id, which runTask reads as s[0], s[1]
		// and s[2].
		new UnbindCardTask(this).execute(ApiUrls.UNBIND_BANK_CARD,mId,bingdingCardId);
	}

	static class UnbindCardTask extends BaseActivity.AsyncTaskBase<String> {
		final MyBankCardDetailsActivity activity;

		UnbindCardTask(MyBankCardDetailsActivity activity) {
			activity.super();
			this.activity = activity;
		}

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
						// This Intent only carries result extras for setResult and is never
						// started, so its target class launches nothing.
						Intent intent = new Intent(activity, MyBankCardFragment.class);
	        			intent.putExtra("position", activity.position);
	        			intent.putExtra("isAorB", activity.isAorB);
	        			// The result goes to whoever started this activity for a result; the
	        			// dialog is dismissed after finish() is requested.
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
				// Lazily creates the shared dialog so that both post-execute branches can dismiss
				// it.
				if(activity.loading==null)
					activity.loading = new LoadingDialog(activity);
				activity.loading.show();
			};
	}
}
