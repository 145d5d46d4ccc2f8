/*
 * A card-number entry screen driven by an in-app KeyBoardView instead of the system keyboard. Key
 * callbacks edit the EditText at its cursor, and this activity's TextWatcher enables the next
 * button once the text reaches 19 characters. Pressing next strips the spaces and runs
 * JudgeCardTask with the order number and card number. Its result sets cardType and opens
 * PayAddBankCardContentActivity with the card number, type, order, judged card info and the
 * incoming hid and produceType extras.
 */
package com.garrefen.paysdk.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.listener.DialogListener;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.watcher.CardNumberTextWatcher;

import java.lang.reflect.Method;
import android.content.Intent;
import android.text.TextUtils;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.JudgeBankCardParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import java.util.HashMap;
import java.util.Map;

public class PayAddBankCardActivity extends BaseActivity implements
		TextWatcher, DialogListener {
	private ImageView arrowView;
	private KeyBoardView keyBoard;
	private TextView titleText;
	private TextView nextButton;
	EditText cardNumberEdit;
	JudgeBankCardInfo judgeCardInfo;
	/**
	 * These values line up with the isCredit codes: "0" from the server means credit, and anything
	 * else is stored as debit "1".
	 */
	public  static final String CARD_TYPE_DEBIT = "1";
	public  static final String CARD_TYPE_CREDIT = "0";
	
	public  String cardType;
	String hid;
	String produceType;
	String orderNo;
	private String pendingCardNo = "";
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_payaddcard);
	}
	
	/**
	 * On API 10 and below the input type is cleared; later versions call
	 * setShowSoftInputOnFocus(false) by reflection. Any exception there is swallowed, which leaves
	 * the system keyboard enabled.
	 */
	public void hideSystemKeyboard(EditText editText) {
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				@SuppressWarnings("rawtypes")
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onInput(String value) {
		// Inserts at the cursor rather than appending, so a key pressed after moving the cursor
		// lands mid-text.
		int currPos = cardNumberEdit.getSelectionStart();
		Editable editable = cardNumberEdit.getText();
		editable.insert(currPos, value);
	}

	@Override
	public void onConfirm() {
		// Acts as a backspace, removing the character before the cursor; at position 0 it does
		// nothing.
		int currPos = cardNumberEdit.getSelectionStart();
		Editable editable = cardNumberEdit.getText();
		if(currPos==0){
		}else{
			editable.delete(currPos-1, currPos);
		}
	}

	@Override
	public void onCancel() {
		cardNumberEdit.setText("");
	}

	@SuppressLint("NewApi")
	public void judgeCard(String orderNo,String orderAmount){		
		// The second argument is sent as "cardNo", not an amount; onClickEvent passes the
		// space-free card number here.
		new JudgeCardTask(this).execute(ApiUrls.JUDGE_BANK_CARD,orderNo,orderAmount);
	}
	
	
	@Override
	public void init() {
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		orderNo = getIntent().getExtras().getString("orderNo");
		titleText = (TextView)findViewById(R.id.paytitletext);
		titleText.setText(getResources().getString(R.string.addbankcard));
		findViewById(R.id.paytitleback).setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.payaddcardnext);
		nextButton.setOnClickListener(this);
		cardNumberEdit = (EditText) findViewById(R.id.et_addbankcard);
		arrowView = (ImageView) findViewById(R.id.addbankcardarrow);
		arrowView.setOnClickListener(this);
		// Registered before this activity's own watcher, so it sees each change first and also
		// drives arrowView.
		cardNumberEdit.addTextChangedListener(new CardNumberTextWatcher(
				cardNumberEdit, arrowView));
		keyBoard = (KeyBoardView) findViewById(R.id.addbankcardkeyboardview);
		keyBoard.setOnKeyBoardClickListener(this);
		hideSystemKeyboard(cardNumberEdit);
		nextButton.setEnabled(false);
		cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.show();
				// Returning false lets the EditText still handle the touch, for example placing
				// the cursor, after the custom keyboard is shown.
				return false;
			}
		});
		cardNumberEdit.addTextChangedListener(this);
		keyBoard.reset();
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.payaddcardnext) {
			// trim and replace remove every space, so "1234 5678 1234 5678" is sent as 16 digits.
			judgeCard(orderNo,cardNumberEdit.getText().toString().trim().replace(" ", ""));
		} else if (v.getId() == R.id.paytitleback) {
			finish();
		} else if (v.getId() == R.id.addbankcardarrow) {
			cardNumberEdit.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length counts any spaces in the field; 16 digits in groups of four with three spaces
		// is exactly 19.
		if (cardNumberEdit.getText().toString().length() >= 19) {
			nextButton.setBackgroundResource(R.drawable.btn_payresult_red_selector);
			nextButton.setEnabled(true);
		} else {
			nextButton.setBackgroundResource(R.drawable.btn_grey_shape);
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	static class JudgeCardTask extends BaseActivity.AsyncTaskBase<String> {
		final PayAddBankCardActivity activity;

		JudgeCardTask(PayAddBankCardActivity activity) {
			activity.super();
			this.activity = activity;
		}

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
				// TextUtils.equals treats a null isCredit as unequal, so a missing flag yields the
				// debit type.
				if(TextUtils.equals("0", activity.judgeCardInfo.getIsCredit())){
					activity.cardType = PayAddBankCardActivity.CARD_TYPE_CREDIT;
				}else{
					activity.cardType = PayAddBankCardActivity.CARD_TYPE_DEBIT;
				}
				// The cardNo extra is the raw field text with any spaces, unlike the space-free
				// value sent to the server.
				activity.startActivity(new Intent(activity, PayAddBankCardContentActivity.class)
				.putExtra("cardNo", activity.cardNumberEdit.getText().toString()).putExtra("cardType", activity.cardType).putExtra("orderNo", activity.orderNo)
				.putExtra("cardinfobean", activity.judgeCardInfo).putExtra("hid", activity.hid).putExtra("produceType", activity.produceType));
				}
			// Runs for a null result too, so on failure the dialog closes and the user stays on
			// this screen.
			activity.loading.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(activity.loading==null)
				activity.loading = new LoadingDialog(activity);
			activity.loading.show();
		};
	}
}
