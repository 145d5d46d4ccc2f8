/*
 * Runs a sign-up screen where the user enters a phone number, an SMS code and a password twice.
 * Tapping the code button first asks the server whether the number is taken; if not, it starts a
 * 90-second countdown and requests the SMS. Tapping register validates the inputs and submits
 * them. Every server reply comes back through EventBus to an onEventMainThread handler, which
 * ignores replies whose currentClass is not this activity. The phone, password and verifyCode
 * fields are shared between the request methods and the success handler, which stores them in
 * preferences.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CheckMobileRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.CheckMobileResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.ProtocolReonpseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTv;
	private TextView rightTv;

	private EditText registPhoneEdt;
	private EditText inputAuthCodeEdt;
	private Button achieveAuthCodeBtn;
	private Button registBtn;
	/**
	 * 密码输入框
	 */
	private EditText passwordEdt;
	/**
	 * 再次确认密码
	 */
	private EditText againPasswordEdt;
	/**
	 * 清空号码输入框
	 */
	private Button clearPhoneBtn;
	/**
	 * 清空密码输入框
	 */
	private Button clearPasswordBtn;
	/**
	 * 清空再次密码输入框
	 */
	private Button againClearPasswordBtn;
	/**
	 * 注册用户服务协议
	 */
	private TextView regBtn;

	private CodeCountDownTimer codeCountDownTimer;

	private String phone, password, againPassword,verifyCode;
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast: phone
	 * empty, code empty, password blank or too short, confirmation blank or too short, mismatch,
	 * then phone format. For example, password "abc12" (5 characters) stops at the third check.
	 * Blank tests use the trimmed text, but length tests use the raw text, so six spaces still
	 * fail as blank.
	 */
	private boolean validate(String phone, String password,
			String againPassword,String verifyCode) {
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.showResToast(this, R.string.bad_phone);
			return false;
		}
		
		if (StringUtils.isEmpty(verifyCode.trim())) {
			ToastUtil.showResToast(this, R.string.null_verifycode);
			return false;
		}

		if (StringUtils.isEmpty(password.trim()) || password.length() < 6) {
			ToastUtil.showResToast(this, R.string.null_pwd);
			return false;
		}
		if (StringUtils.isEmpty(againPassword.trim()) || againPassword.length() < 6 ) {
			ToastUtil.showToast(this, "确认密码不能为空");
			return false;
		}
		
		if(!password.equals(againPassword)){
			ToastUtil.showResToast(this, R.string.pwd_not_equal_pwdagain);
			return false;
		}
		if (!StringUtils.isMobile(phone)) {
			ToastUtil.showResToast(this, R.string.wrong_phone);
			return false;
		}
		return true;
	}

	
	/**
	 * Shows a progress dialog. The ProtocolReonpseBean handler hides it and shows the agreement
	 * text.
	 */
	private void requestRegisterProtocol() {
		showProgressDialog("获取注册协议");
		RequestManager
				.getInstance()
				.request(2,
						ApiUrls.getRegisterProtocolUrl(),
						new BaseRequestBean(),
						ProtocolReonpseBean.class, this);
	}

	/**
	 * Copies the four inputs into the shared fields before validating, because doRegist and the
	 * success handler read those fields rather than the views.
	 */
	private void attemptRegister() {
		phone = registPhoneEdt.getText().toString();
		password = passwordEdt.getText().toString();
		verifyCode = inputAuthCodeEdt.getText().toString();
		againPassword = againPasswordEdt.getText().toString();

		if (!validate(phone, password,againPassword, verifyCode)) {
			return ;
		}

		doRegist();

	}

	/**
	 * The dialog opened here is hidden in the RegResponseBean handler once the reply arrives.
	 */
	private void doRegist() {
		showProgressDialog(getString(R.string.registing));
		RegisterRequstBean registRequestBean = new RegisterRequstBean();
		registRequestBean.mobile =phone;
		registRequestBean.password = password;
		registRequestBean.verifyCode = verifyCode;
		RequestManager.getInstance().request(2, ApiUrls.getRegisterUrl(),
				registRequestBean, RegResponseBean.class,
				this);

	}

	/**
	 * Uses the phone field set by onClick just before checkMobile. It is called only from the
	 * CheckMobileResponseBean handler, once the number is not reported as registered.
	 */
	private void requestVerifyCode() {
		VerifyCodeRequestBean request = new VerifyCodeRequestBean();
		request.mobile = phone;
		request.type = "2";
		RequestManager
				.getInstance()
				.request(2,
						ApiUrls.getSendSmsUrl(), request,
						VerifyCodeResponseBean.class, this);
	}

	/**
	 * 验证码倒计时
	 */
	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * Drives the code button's label and enabled state while the user waits to request another
		 * SMS.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Re-enables the code button and restores its active background when the countdown runs
		 * out.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			achieveAuthCodeBtn.setText("重新验证");
			achieveAuthCodeBtn.setBackground(getResources().getDrawable(
					R.drawable.btn_yellow_on_bg));
			achieveAuthCodeBtn.setEnabled(true);

		}

		/**
		 * Keeps the button disabled on every tick and shows whole seconds left by integer
		 * division, e.g. 45300 ms left shows "45秒后重发".
		 */
		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			achieveAuthCodeBtn.setEnabled(false);
			achieveAuthCodeBtn.setBackground(getResources().getDrawable(
					R.drawable.btn_grey_off_bg));
			achieveAuthCodeBtn.setText(millisUntilFinished / 1000
					+ "秒后重发");
		}

	}

	public void onEventMainThread(RegResponseBean registResponseBean) {
		if (registResponseBean != null) {
			// Responses are broadcast to every subscriber, so this check stops another screen's
			// registration reply from being handled here.
			if (getClass() != registResponseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			if (registResponseBean.isSucess()) {
				// 注册successs
				AppPreferences.getInstance().setUserPhone(phone);
				AppPreferences.getInstance().setUserPwd(password);
				AppPreferences.getInstance().setVerifyCode(verifyCode);
				
				// 提示
				ToastUtil.showResToast(this, R.string.regist_success);
				
				// Closes any open login screen so that finishing this activity does not go back to
				// it.
				ActivityStack.getInstance().finishActivity(LoginActivity.class);
				
				// 保存当前的登录用户
				AppPreferences.getInstance().setUserAccount(phone);
				// 保存用户信息
				AppPreferences.getInstance().setMId(registResponseBean.mId);
				AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(registResponseBean.proName));
				AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(registResponseBean.userName));
				AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(registResponseBean.mobile));
				AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(registResponseBean.certNo));
				// Marks the account as having a password, since one was just set during
				// registration.
				AppPreferences.getInstance().setIssetPwd("1");
				
				// Notifies broadcast receivers and EventBus subscribers that the user is now
				// logged in, then closes this screen.
				Intent update=new Intent("com.rm.bus100.brand.update");
				sendBroadcast(update);
				
				EventBus.getDefault().post(new BooleanStringHolder(true));
				finish();

			} else {
				// 注册errors
				if (!StringUtils.isEmpty(registResponseBean.error))
					ToastUtil.showToast(this, registResponseBean.error);
			}
		}
	}

	public void onEventMainThread(VerifyCodeResponseBean verifyCodeResponseBean) {
		if (verifyCodeResponseBean != null) {
			if (getClass() != verifyCodeResponseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			// Success needs no action because the countdown already started when the mobile check
			// came back.
			if (verifyCodeResponseBean.isSucess()) {
			} else {
				// On failure, stops the countdown and re-enables the button so the user can ask
				// for a new code right away.
				codeCountDownTimer.cancel();
				achieveAuthCodeBtn.setText("重新验证");
				achieveAuthCodeBtn.setEnabled(true);
				if (!StringUtils.isEmpty(verifyCodeResponseBean.error))
					ToastUtil.showToast(this, verifyCodeResponseBean.error);
			}
		}
	}

	public void onEventMainThread(CheckMobileResponseBean checkMobileResponseBean) {
		if (checkMobileResponseBean != null) {
			if (getClass() != checkMobileResponseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			// Only a successful reply that marks the number as registered blocks the SMS. A failed
			// check falls through and still starts the countdown and sends the code.
			if (checkMobileResponseBean.isSucess() && checkMobileResponseBean.isRegisted()) {
				ToastUtil.showResToast(this, R.string.registed_tip);
			} else {
				// Starts the timer before sending, so the button is disabled at once and repeat
				// taps cannot fire more requests.
				codeCountDownTimer.start();
				/** sendSms */
				requestVerifyCode();
			}
		}
	}
	
	/**
	 * Handles only the currentClass filter and takes no further action.
	 */
	public void onEventMainThread(DeleteOrderResponseBean mBooleanResponseBean) {
		if (mBooleanResponseBean != null) {
			if (getClass() != mBooleanResponseBean.currentClass) {
				return;
			}
		}
	}

	/**
	 * 注册文件
	 * 
	 * @param protocolResponseBean
	 */
	public void onEventMainThread(ProtocolReonpseBean protocolResponseBean) {
		if (protocolResponseBean != null) {
			if (getClass() != protocolResponseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			if (protocolResponseBean.isSucess()) {
				// An empty agreement body is silently ignored, and no dialog opens.
				if (!StringUtils.isEmpty(protocolResponseBean.content)) {
					FDialog.showBuyTicketInform(this, "示例注册服务协议",
							protocolResponseBean.content);

				}

			} else {
				if (!StringUtils.isEmpty(protocolResponseBean.error))
					ToastUtil.showToast(this, protocolResponseBean.error);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// 90000 ms total with one tick per second, so the label counts down from about 90.
		this.codeCountDownTimer = new CodeCountDownTimer(90000, 1000);
		this.titleTv = (TextView) this.findViewById(R.id.tv_head_title);
		this.rightTv = (TextView) this.findViewById(R.id.tv_head_right);
		this.rightTv.setText("登录");
		titleTv.setText("会员注册");
		this.registPhoneEdt = (EditText) this
				.findViewById(R.id.edt_regist_phone);
		this.inputAuthCodeEdt = (EditText) this
				.findViewById(R.id.edt_input_authcode);
		this.achieveAuthCodeBtn = (Button) this
				.findViewById(R.id.btn_achieve_authcode);
		this.registBtn = (Button) this.findViewById(R.id.btn_register_regist);
		this.backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);

		this.passwordEdt = (EditText) this
				.findViewById(R.id.edt_input_login_pwd);
		this.againPasswordEdt = (EditText) this
				.findViewById(R.id.edt_input_login_pwd_again);

		this.clearPhoneBtn = (Button) findViewById(R.id.btn_rigest_phone_clear);
		this.clearPasswordBtn = (Button) findViewById(R.id.btn_regist_pwd_clear);
		this.againClearPasswordBtn = (Button) findViewById(R.id.btn_regist_pwd_again_clear);

		regBtn = (TextView) findViewById(R.id.tv_agreement);

		/** 设置文字颜色 */
		// 创建 SpannableStringBuilder 对象
		SpannableStringBuilder style = new SpannableStringBuilder(
				"轻触\"注册\"按钮，即表示你同意《示例出行注册服务协议》");
		// 设置文字的前景色
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4612")), 16,
				26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		regBtn.setText(style);

		this.registPhoneEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button while the field has text and hides it when it is emptied.
				clearPhoneBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					clearPhoneBtn.setVisibility(View.INVISIBLE);
				}
				// Changes only the code button's look. It stays clickable, and onClick repeats the
				// empty and format checks.
				if (StringUtils.isMobile(registPhoneEdt.getText().toString())) {
					achieveAuthCodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_yellow_on_bg));
				} else {
					achieveAuthCodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_off_bg));
				}
				updateRegisterButton();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.inputAuthCodeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				clearPasswordBtn.setVisibility(View.VISIBLE);
				if (passwordEdt.getText().length() == 0) {
					clearPasswordBtn.setVisibility(View.INVISIBLE);
				}
				// A change to the code can enable or disable the register button, because that
				// button requires exactly 6 characters.
				updateRegisterButton();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.passwordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				clearPasswordBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					clearPasswordBtn.setVisibility(View.INVISIBLE);
				}
				// Each field's watcher calls updateRegisterButton, so the button state follows
				// every edit.
				updateRegisterButton();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.againPasswordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				againClearPasswordBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					againClearPasswordBtn.setVisibility(View.INVISIBLE);
				}
				updateRegisterButton();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Enables register only for a valid mobile, a code of exactly 6 characters and two passwords
	 * of at least 6 characters. For example, a 5-character code leaves it grey. It does not check
	 * that the passwords match, so validate still runs on click.
	 */
	@SuppressLint("NewApi") public void updateRegisterButton() {
		if (StringUtils.isMobile(registPhoneEdt.getText().toString())
				&& (inputAuthCodeEdt.getText().toString().length() == 6)
				&& (passwordEdt.getText().toString().length() > 5)
				&& (againPasswordEdt.getText().toString().length() > 5)) {
			registBtn.setEnabled(true);
			registBtn.setBackground(getResources().getDrawable(
					R.drawable.btn_red_bg));
		} else {
			registBtn.setEnabled(false);
			registBtn.setBackground(getResources().getDrawable(
					R.drawable.btn_grey_off_bg));
		}
	}

	@Override
	protected void initEvent() {
		// Every clickable view goes to the single onClick below, which tells them apart by
		// identity.
		this.backLayout.setOnClickListener(this);
		this.achieveAuthCodeBtn.setOnClickListener(this);
		this.registBtn.setOnClickListener(this);
		this.clearPhoneBtn.setOnClickListener(this);
		this.clearPasswordBtn.setOnClickListener(this);
		this.againClearPasswordBtn.setOnClickListener(this);
		this.regBtn.setOnClickListener(this);
		this.rightTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViewData() {

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if(v == rightTv){
			// Switches to the login screen and removes this one from the back stack.
			LoginActivity.start(this);
			finish();
		} else if(v == achieveAuthCodeBtn){
			/** get verifyCode */
			phone = registPhoneEdt.getText().toString();
			// The empty check comes before the format check, so an empty field shows bad_phone
			// rather than wrong_phone.
			if (StringUtils.isEmpty(phone)) {
				ToastUtil.showResToast(this, R.string.bad_phone);
			} else if (!StringUtils.isMobile(phone)) {
				ToastUtil.showResToast(this, R.string.wrong_phone);
			} else {
				// The SMS is not requested here. It is sent from the CheckMobileResponseBean
				// handler once the number is known to be unregistered.
				checkMobile();
			}
		} else if(v == registBtn){
			/** register */
			attemptRegister();
		} else if(v == clearPhoneBtn){
			// Clearing the text triggers the field's watcher, which hides this button and greys
			// out register.
			registPhoneEdt.setText("");
		} else if(v == clearPasswordBtn){
			passwordEdt.setText("");
		} else if(v == againClearPasswordBtn){
			againPasswordEdt.setText("");
		} else if(v == regBtn){
			/** 注册协议 */
			requestRegisterProtocol();
		}
	}

	private void checkMobile() {
		CheckMobileRequestBean mCheckMobileRequestBean = new CheckMobileRequestBean();
		// Sends the phone stored by onClick, so the later SMS request goes to the same number that
		// was checked.
		mCheckMobileRequestBean.mobile = phone;
		RequestManager
				.getInstance()
				.request(2,
						ApiUrls.getCheckMobileUrl(), mCheckMobileRequestBean,
						CheckMobileResponseBean.class, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Subscribes before any view or request exists, so no reply can arrive unhandled.
		EventBus.getDefault().register(this);

		// initView must run before initEvent because initEvent attaches listeners to the views
		// initView looks up.
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("注册页面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the code button after the screen is
		// gone. Unregistering stops EventBus from delivering replies to this destroyed activity.
		codeCountDownTimer.cancel();
		EventBus.getDefault().unregister(this);
	}


}
