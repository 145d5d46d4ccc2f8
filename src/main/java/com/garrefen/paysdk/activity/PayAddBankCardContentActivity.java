/*
 * Collects the rest of a card's binding details: always a phone number, and for card type "0" also
 * an expiry date and CVV2. It then either opens an authorization page with a URL it builds itself,
 * or posts a bind request and routes on the reply. init reads the order, card and routing values
 * from the launching intent and prepares a CardBindInfo. The in-app KeyBoardView edits whichever
 * of the CVV2 or phone fields has focus. onTextChanged enables submit once the required lengths
 * are met, and onClickEvent picks either the direct URL (channel "2" with card state not "1") or
 * requestCardBind.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.DialogListener;
import com.garrefen.paysdk.listener.MessageListener;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.bean.CCBAuthorization;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.parser.CardBindParser;
import com.garrefen.paysdk.util.BankCodes;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.watcher.PhoneTextWatcher;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.InfoDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.ValidDateDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own text watcher for three fields, touch listener for the CVV2 and phone fields,
 * keyboard listener for KeyBoardView, and message listener; onMessage writes any message it
 * receives into the expiry field.
 */
public class PayAddBankCardContentActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, MessageListener, DialogListener{

	/**
	 * cardType "1" hides the credit fields and needs only a phone; "0" also sends cvv2 and
	 * validDate. cardNo may contain spaces, which are stripped before sending.
	 */
	java.lang.String cardNo,cardType;
	private EditText cardNoEdit;
	EditText phoneEdit,validDateEdit,cvv2Edit;
	private ImageView validDatePrompt,cvv2Prompt,cardIconView;
	private RelativeLayout validDateLayout,cvv2Layout;
	private LinearLayout creditLayout;
	private TextView commitButton,cardNameView,titleView;
	JudgeBankCardInfo cardInfo;
	/**
	 * cardBindInfo starts as a locally built object in init and is replaced by the server reply in
	 * onPostExecute; serverCardBindInfo then points at that same reply object.
	 */
	CardBindInfo cardBindInfo,serverCardBindInfo;
	private CCBAuthorization ccbAuthorization;
	java.lang.String orderNo,hid,produceType;

	private KeyBoardView keyBoardView;

	private void hideKeyboard() {
		keyBoardView.hide();
	}

	/**
	 * Keypad delete key: removes the character before the cursor in the focused CVV2 or phone
	 * field; if neither has focus, nothing happens.
	 */
	@Override
	public void onConfirm() {
		EditText editText = null;
		if (cvv2Edit.isFocused()){
			editText = cvv2Edit;
		}else if(phoneEdit.isFocused())
			editText = phoneEdit;
		else
			return;
		deleteLastChar(editText);
	}
	/**
	 * Keeps the system keyboard from opening so only KeyBoardView is used. On API 10 and lower,
	 * input type 0 does it; newer versions call setShowSoftInputOnFocus(false) by reflection, and
	 * any exception is swallowed, so the system keyboard may still show there.
	 */
	public void disableSystemKeyboard(EditText edt){
		if (Build.VERSION.SDK_INT <= 10) {
			edt.setInputType(0);
		} else {
			try {
				Class<EditText> editText = EditText.class;
				Method method = null;
				method = editText.getMethod("setShowSoftInputOnFocus",
						Boolean.TYPE);
				method.setAccessible(true);
				method.invoke(edt, false);
			} catch (Exception e) {
			}
		}
	}
	public void insertText(EditText edit,java.lang.String str){
		// Inserts at the selection start without removing a selected range, so selected text stays
		// after the inserted characters.
		int i = edit.getSelectionStart();
		edit.getText().insert(i, str);

	}
	@Override
	public void onInput(java.lang.String msg) {
		EditText editText = null;
		if (cvv2Edit.isFocused()){
			editText = cvv2Edit;
		}else if(phoneEdit.isFocused())
			editText = phoneEdit;
		else
			return;
		insertText(editText, msg);

	}
	@Override
	public void onCancel() {
		EditText editText = null;
		if (cvv2Edit.isFocused()){
			editText = cvv2Edit;
		}else if(phoneEdit.isFocused())
			editText = phoneEdit;
		else
			return;
		editText.setText("");
	}
	public void deleteLastChar(EditText editText) {
		// Deletes the single character just before the cursor; with the cursor at 0 there is
		// nothing before it, so the text is left as is.
		int i1 = editText.getSelectionStart();
		Editable editable = editText.getText();
		if (i1 == 0) {
			return;
		} else {
			editable.delete(i1 - 1, i1);
		}

	}


	/**
	 * Filled only on the direct-authorization path in onClickEvent and passed on as the "url"
	 * extra.
	 */
	private java.lang.String url = "";
	private boolean submitted = false;

	@Override
	public void afterTextChanged(Editable arg0) {

	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	/**
	 * Posts the bind request off the main thread to ApiUrls.BIND_CARD_URL. A loading dialog is
	 * created on first use and shown before the request starts, and it is dismissed on both the
	 * null and non-null result paths.
	 */
	public void requestCardBind(){
		AsyncTaskBase<java.lang.String> task = new AsyncTaskBase<java.lang.String>() 
		{

			@Override
			protected Object doInBackground(java.lang.String... params) {
				RequestHandler parser = new CardBindParser();
				Map<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();

				map.put("orderNo", orderNo);

				map.put("cardNo", cardNo.replace(" ", ""));

				map.put("cardType", cardType);

				map.put("payChannel", cardInfo.getPayChannel());

				// Spaces are removed from the phone before sending, so a displayed "138 0013 8000"
				// goes out as "13800138000".
				map.put("phone", phoneEdit.getText().toString().trim().replace(" ", ""));

				if(TextUtils.equals("0",cardType)){
					map.put("cvv2", cvv2Edit.getText().toString().trim());

					// Here the slash is only removed, so "08/27" is sent as "0827", unlike the
					// reordered form built in onClickEvent.
					map.put("validDate", validDateEdit.getText().toString().trim().replace("/", ""));
					
				}

				map.put("authState", cardInfo.getAuthState());
				
				map.put("cardState", cardInfo.getCardState());
				
				map.put("hid", hid);
				
				map.put("produceType", produceType);

				return parser.request(params[0],map,PayAddBankCardContentActivity.this);
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(result == null){
					loading.dismiss();
					return;
				}

				// The reply object takes the place of the local cardBindInfo. Channel, card number
				// and the trimmed phone as displayed are copied onto it before it is passed to the
				// next screen.
				cardBindInfo = (CardBindInfo)result;

				cardBindInfo.setBindChannel(cardInfo.getPayChannel());
				cardBindInfo.setCardNo(cardInfo.getCardNo());
				cardBindInfo.setPhone(phoneEdit.getText().toString().trim());
				serverCardBindInfo = (CardBindInfo)result;

				// Routing: channel "2" with card state "1" goes straight to PayHomeActivity with
				// payType 1. Every other case opens AuthorizationActivity when the reply carries a
				// URL, and PayHomeActivity otherwise.
				if(TextUtils.equals("2", cardInfo.getPayChannel())){
					if(TextUtils.equals("1", cardInfo.getCardState())){
						startActivity(new Intent(PayAddBankCardContentActivity.this,PayHomeActivity.class)
						.putExtra("payType",1).putExtra("cardBindInfo", cardBindInfo));
						
					}else{
						if(serverCardBindInfo.getUrl()!=null){
							startActivity(new Intent(PayAddBankCardContentActivity.this,AuthorizationActivity.class)
							.putExtra("url",cardBindInfo.getUrl()).putExtra("cardBindInfo", cardBindInfo));
						}else{
							startActivity(new Intent(PayAddBankCardContentActivity.this,PayHomeActivity.class)
							.putExtra("payType",1).putExtra("cardBindInfo", cardBindInfo));
						}
					}
				}else if(serverCardBindInfo.getUrl()!=null){
					startActivity(new Intent(PayAddBankCardContentActivity.this,AuthorizationActivity.class)
					.putExtra("url",cardBindInfo.getUrl()).putExtra("cardBindInfo", cardBindInfo));
				}else{
					startActivity(new Intent(PayAddBankCardContentActivity.this,PayHomeActivity.class)
					.putExtra("payType",1).putExtra("cardBindInfo", cardBindInfo));
				}
				loading.dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(loading == null)loading = new LoadingDialog(PayAddBankCardContentActivity.this);
				loading.show();

			}
		};

		task.execute(ApiUrls.BIND_CARD_URL);
	}
	@Override
	public void init() {

		// All values come from the launching intent's extras. "cardinfobean" must hold a
		// JudgeBankCardInfo, because its channel and card number are read unconditionally below.
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		cardType = getIntent().getExtras().getString("cardType");
		cardNo = getIntent().getExtras().getString("cardNo");
		orderNo = getIntent().getExtras().getString("orderNo");

		cardInfo = (JudgeBankCardInfo) getIntent().getExtras().get("cardinfobean");

		findViewById(ResourceIds.id.paytitleback).setOnClickListener(this);
		titleView = (TextView) findViewById(ResourceIds.id.paytitletext);
		titleView.setText(getResources().getString(ResourceIds.string.addbankcard));

		cardNoEdit = (EditText)findViewById(ResourceIds.id.et_bankcardcontent);

		validDateEdit = (EditText)findViewById(ResourceIds.id.et_effective);
		cvv2Edit = (EditText)findViewById(ResourceIds.id.addcontentcvv2);
		phoneEdit = (EditText) findViewById(ResourceIds.id.addcontentphoneno);

		// CVV2 and phone are typed only through KeyBoardView; the expiry field is filled through
		// the dialog opened on its click.
		disableSystemKeyboard(cvv2Edit);
		disableSystemKeyboard(phoneEdit);
		validDateEdit.setOnClickListener(this);
		validDatePrompt = (ImageView) findViewById(ResourceIds.id.effectiveprompt);
		cvv2Prompt = (ImageView)findViewById(ResourceIds.id.cvv2prompt);

		validDatePrompt.setOnClickListener(this);
		cvv2Prompt.setOnClickListener(this);

		validDateLayout = (RelativeLayout) findViewById(ResourceIds.id.effective_layout);
		cvv2Layout = (RelativeLayout) findViewById(ResourceIds.id.cvv2_layout);
		creditLayout = (LinearLayout) findViewById(ResourceIds.id.credit_layout);

		commitButton = (TextView) findViewById(ResourceIds.id.addbankcardcommit);

		cardNameView = (TextView) findViewById(ResourceIds.id.addcardname);

		cardIconView = (ImageView) findViewById(ResourceIds.id.addcardicon);

		cardNoEdit.setText(cardNo);

		keyBoardView = (KeyBoardView) findViewById(ResourceIds.id.addcardcontentkeyboard);
		keyBoardView.setOnKeyBoardClickListener(this);

		cvv2Edit.setOnTouchListener(this);
		phoneEdit.setOnTouchListener(this);

		commitButton.setOnClickListener(this);
		keyBoardView.initKeys();
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));
		cvv2Edit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		validDateEdit.addTextChangedListener(this);

		// Starts disabled; only onTextChanged enables it, once the fields reach their required
		// lengths.
		commitButton.setEnabled(false);

		if(TextUtils.equals("1",cardType)){
			creditLayout.setVisibility(View.GONE);
		}
		// Local CardBindInfo used by the direct-authorization path. The phone is empty at this
		// point and is set again on submit.
		cardBindInfo = new CardBindInfo();
		cardBindInfo.setBindChannel(cardInfo.getPayChannel());
		cardBindInfo.setCardNo(cardInfo.getCardNo());
		cardBindInfo.setPhone(phoneEdit.getText().toString().trim());
		cardBindInfo.setCardName(BankCodes.getBankName(cardInfo.getPayChannel()));


		// Channel "2" shows the card-type text in place of a bank icon; every other channel shows
		// the icon from BankCodes.
		if(TextUtils.equals("1",cardType)){
			creditLayout.setVisibility(View.GONE);
			titleView.setText("添加储蓄卡");
			cardNameView.setText("储蓄卡");
			if(TextUtils.equals(cardInfo.getPayChannel(), "2")){
				cardNameView.setVisibility(View.VISIBLE);
			}else{
				cardIconView.setVisibility(View.VISIBLE);
				cardIconView.setImageResource(BankCodes.getBankIcon(cardInfo.getPayChannel()));
			}
		}else{
			titleView.setText("添加信用卡");
			cardNameView.setText("信用卡");
			if(TextUtils.equals(cardInfo.getPayChannel(), "2")){
				cardNameView.setVisibility(View.VISIBLE);
			}else{
				cardIconView.setVisibility(View.VISIBLE);
				cardIconView.setImageResource(BankCodes.getBankIcon(cardInfo.getPayChannel()));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		// Shows the keypad for the touched field. Returning false lets normal touch handling still
		// move focus and place the cursor; for CVV2 the cursor is also put at the end.
		if(v.getId() == ResourceIds.id.addcontentcvv2){
			keyBoardView.setVisibility(View.VISIBLE);
			cvv2Edit.setFocusable(true);
			cvv2Edit.setSelection(cvv2Edit.getText().length());
		}else if(v.getId() == ResourceIds.id.addcontentphoneno){
			keyBoardView.setVisibility(View.VISIBLE);
			phoneEdit.setFocusable(true);
		}
		return false;
	}

	@Override
	public void onClickEvent(View view) {
		if(view.getId() == ResourceIds.id.paytitleback){
			ConfirmDialog confirm = new ConfirmDialog(PayAddBankCardContentActivity.this, "您的支付尚未完成，是否取消支付？", false, 2,null);
			confirm.show();
		}else if (view.getId() == ResourceIds.id.et_effective) {
			ValidDateDialog dialog = new ValidDateDialog(PayAddBankCardContentActivity.this);
			dialog.show();
			
		}else if (view.getId() == ResourceIds.id.effectiveprompt) {
			InfoDialog dialog = new InfoDialog(PayAddBankCardContentActivity.this
			, "信用卡有效期说明", "有效期如上图所示", ResourceIds.drawable.bankcardeffective);
			dialog.show();
		}else if(view.getId() == ResourceIds.id.cvv2prompt){
			InfoDialog dialog = new InfoDialog(PayAddBankCardContentActivity.this
			, "cvv2说明", "信用卡背面最后三位数（如图所示）", ResourceIds.drawable.bankcardcvv2);
			dialog.show();
		} else if (view.getId() == ResourceIds.id.addbankcardcommit) {
			// Channel "2" cards whose state is not "1" skip the server call and open the
			// authorization page with a URL built here from the form values.
			if(TextUtils.equals("2", cardInfo.getPayChannel())){
				if(!TextUtils.equals("1", cardInfo.getCardState())){
					url = ApiUrls.BIND_CARD_URL+"?orderNo="+orderNo+"&cardNo="+cardNo.replace(" ", "")+"&cardType="+cardType+
							"&phone="+phoneEdit.getText().toString().replace(" ", "")+"&payChannel="+cardInfo.getPayChannel()+"&cardState="+cardInfo.getCardState();

					if(TextUtils.equals("0",cardType)){
						// valid date is entered as "MM/YY" and sent as "YYMM"
						java.lang.String[] temp = validDateEdit.getText().toString().split("/");
						// For "08/27", split gives ["08","27"], so "&validDate=2708" is appended.
						url += "&validDate="+temp[1]+temp[0]
								+"&cvv2="+cvv2Edit.getText().toString();
					}
					if(TextUtils.equals("1",cardType)){
						url += cvv2Edit.getText().toString() + validDateEdit.getText().toString();
					}
					// The phone is refreshed here because init stored it while the field was still
					// empty.
					cardBindInfo.setPhone(phoneEdit.getText().toString().trim());
					startActivity(new Intent(PayAddBankCardContentActivity.this,AuthorizationActivity.class)
					.putExtra("url",url).putExtra("cardBindInfo", cardBindInfo));
					return;
				}
			}else if(TextUtils.equals("0", cardInfo.getAuthState())){
			}

			// Every case that did not return above goes through the server bind request.
			requestCardBind();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the cancel-payment confirm dialog and consumes the key, so the activity is
		// not closed directly.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ConfirmDialog confirm = new ConfirmDialog(PayAddBankCardContentActivity.this, "您的支付尚未完成，是否取消支付？", false, 2,null);
			confirm.show();
			return true;
		}
		// Other keys are passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Length is measured on the displayed text, so any spaces in the phone field count toward
		// the 13 characters. Type "1" checks only the phone; other types also need a non-empty
		// expiry and exactly 3 CVV2 characters.
		if(TextUtils.equals("1", cardType)){
			if(phoneEdit.getText().toString().length()!=13){
				commitButton.setBackgroundResource(ResourceIds.drawable.btn_grey_shape);
				commitButton.setEnabled(false);
			}else{
				commitButton.setBackgroundResource(ResourceIds.drawable.btn_payresult_red_selector);
				commitButton.setEnabled(true);
			}

		}else{

			if(validDateEdit.getText().toString().length() == 0||cvv2Edit.getText().toString().length()!=3||phoneEdit.getText().toString().length()!=13){
				commitButton.setBackgroundResource(ResourceIds.drawable.btn_grey_shape);
				commitButton.setEnabled(false);

			}else{
				commitButton.setBackgroundResource(ResourceIds.drawable.btn_payresult_red_selector);
				commitButton.setEnabled(true);

			}
		}
	}
	@Override
	public void setContentLayout() {
		setContentView(ResourceIds.layout.activity_payaddcardcontent);
	}

	@Override
	public void onMessage(java.lang.String msg) {
		validDateEdit.setText(msg);
	}
}
