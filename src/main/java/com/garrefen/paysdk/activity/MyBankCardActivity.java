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

public class MyBankCardActivity extends BaseActivity{
	
    private ImageView paytitleback;
	private TextView paytitletext;
	private RelativeLayout payWarning;
	String mobile;
	MyBankCardInfo bankCardInfo;
	
	/**
	 * The phone number goes in the "mobile" extra, which init reads back and uses as the user
	 * identifier for the card list.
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
		// getExtras() is non-null only when the activity was started with extras, as start() does.
		mobile = getIntent().getExtras().getString("mobile");
		payWarning = (RelativeLayout) findViewById(R.id.paywarning);
		payWarning.setVisibility(View.GONE);
		paytitleback = (ImageView) findViewById(R.id.paytitleback);
		paytitleback.setOnClickListener(this);
		paytitletext = (TextView) findViewById(R.id.paytitletext);
		paytitletext.setText("我的银行卡");
		
		// Argument order matters: the URL is read as s[0] and the mobile number as s[1].
		new MyBankCardActivity$1(this).execute(ApiUrls.BANK_CARD_LIST,mobile);
	}

	@Override
	public void onClickEvent(View v) {
		if(v.getId() ==R.id.paytitleback){
			finish();
		}
	}
}
