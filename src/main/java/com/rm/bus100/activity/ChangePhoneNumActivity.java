/*
 * Lets a logged-in user replace the account's mobile number by entering a new number, a code sent
 * to it and the login password. Text watchers on the three inputs refresh the shared
 * mobile/loginPwd/verifyCode fields and switch the finish button between grey and red. The code
 * button starts a 90-second countdown and asks for a code. The finish button validates again and
 * posts the modify request. Replies arrive as EventBus events on the main thread; on success the
 * new number goes to the preferences and the local user table, and the screen closes.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.entity.request.ChangePhoneRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LoginUserEntity;

import de.greenrobot.event.EventBus;

/**
 * The setBackground calls below need API 16; this annotation only silences lint's check and adds
 * no version guard.
 */
@SuppressLint("NewApi")
public class ChangePhoneNumActivity extends BaseActivity implements OnClickListener {

	private LinearLayout mLlTabBackLL;
	private TextView mHeadTitleTv;
	private Button mObtainAuthcodeBtn;// 获取验证码
	private Button mFinishBtn;// 完成
	private Button mChangePhoneClearBtn;//手机号码末尾的X

	private EditText mInputPhoneNumEt;// 输入新的手机号
	private EditText mInputAuthCodeEt;// 输入验证码
	private EditText mInputLoginPwdEt;// 输入登陆密码

	/**
	 * mobile, loginPwd and verifyCode are snapshots of the three inputs, overwritten by the
	 * watchers and click handlers; the success handler stores mobile and verifyCode as they stood
	 * at the last refresh.
	 */
	private String mobile;
	private String loginPwd;
	private String verifyCode;
	/**
	 * Created in initView and started by obtainAuthCode; a failed DeleteOrderResponseBean reply
	 * and onDestroy both cancel it.
	 */
	private ObtainCodeTimer time;
	/**
	 * True while the password is shown in plain text; the eye button click flips it together with
	 * the input type and icon.
	 */
	private boolean isEyesYes = false;
	private ImageView btn_change_pwd_eyes;
	private LoginUserManager userDaoControl;// 用户表操作对象

	private Boolean isDone = false;

	/**
	 * Starts the screen with no extras; every value comes from what the user types.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, ChangePhoneNumActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 更换手机号请求接口实现
	 */
	private void requestModifyPhone() {
		// Hidden again by the RefundResponseBean handler, but only for a reply whose currentClass
		// matches this activity.
		showProgressDialog("正在修改手机号...");
		ChangePhoneRequestBean request = new ChangePhoneRequestBean();
		request.mobile = mobile;
		request.verifyCode = verifyCode;
		request.pwd = loginPwd;
		request.mId = UserPreferences.getInstance(this).getUserMid();
		// The RefundResponseBean class passed here decides which onEventMainThread overload gets
		// the reply.
		RequestManager.getInstance().request(2,
				ApiUrls.getModifyMobileUrl(), request, RefundResponseBean.class, this);
	}

	/**
	 * 获取验证码的网络请求
	 */
	private void requestVerifyCode() {
		// The countdown is already running when this is sent, because obtainAuthCode starts the
		// timer first.
		BusApiClient.getInstance().sendVerifyCode(mobile, "3", this);
	}

	/**
	 * 根据用户输入，进行校验
	 * 
	 * @return 校验是否通过
	 */
	private boolean checkUserPhoneAndPwd(String mobile,
			String verifyCode, String loginPwd) {
		// Checks run in a fixed order: password, then phone, then code. Only the first failure is
		// toasted, so an empty password with a bad phone shows null_pwd alone. A password of six
		// spaces fails the trim test, and "abc" fails the length test.
		int errorId = 0;
		if (StringUtils.isEmpty(loginPwd.trim())||loginPwd.length()<6) {
			errorId = R.string.null_pwd;
		} else if (!StringUtils.isMobile(mobile)) {// 不是正确的手机格式
			errorId = R.string.wrong_phone;
		} else if (StringUtils.isEmpty(verifyCode)) {
			errorId = R.string.null_verifycode;
		} else {
			return true;
		}
		ToastUtil.showResToast(this, errorId);
		return false;
	}
	/**
	 * 根据用户输入，设置完成按钮状态
	 */
	private void checkUserPhoneAndPwd2() {
		// Stricter than the submit check. The code must be exactly 6 characters and the password
		// at least 6, so a 5-character code keeps the button grey and disabled even when the phone
		// is valid.
		mobile = mInputPhoneNumEt.getText().toString();
		loginPwd = mInputLoginPwdEt.getText().toString();
		verifyCode = mInputAuthCodeEt.getText().toString();
		
		if (!StringUtils.isMobile(mobile)|| loginPwd.length()<=5 || verifyCode.length()!=6) {
			mFinishBtn.setEnabled(false);
			mFinishBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));// 未完成
		}else{
			mFinishBtn.setEnabled(true);
			mFinishBtn.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));// 可提交
		}
	}

	/**
	 * 完成手机号修改
	 */
	private void ChangePhone() {
		// Reads the inputs again so the request carries the current text, not a snapshot a watcher
		// may have missed.
		mobile = mInputPhoneNumEt.getText().toString();
		loginPwd = mInputLoginPwdEt.getText().toString();
		verifyCode = mInputAuthCodeEt.getText().toString();

		if (checkUserPhoneAndPwd( mobile,
				verifyCode, loginPwd)) {// 校验
			requestModifyPhone();
		}
	}

	/**
	 * 请求验证码的服务器
	 */
	private void obtainAuthCode() {
		mobile = mInputPhoneNumEt.getText().toString();
		verifyCode = mInputAuthCodeEt.getText().toString();
		// A bad number only shows a toast. The button is greyed and disabled by the timer's
		// onTick, not here.
		if (StringUtils.isMobile(mobile)) {// 有效的手机号格式
			time.start();
			requestVerifyCode();
		} else {
			ToastUtil.showResToast(this, R.string.wrong_phone);
		}
	}

	// 倒计时读秒
		class ObtainCodeTimer extends CountDownTimer {
			public ObtainCodeTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				// Restores the clickable yellow state once the 90 seconds have passed.
				mObtainAuthcodeBtn.setText("重新获取");
				mObtainAuthcodeBtn.setEnabled(true); // 恢复可点击
				mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
						R.drawable.btn_yellow_on_bg));// 恢复可点击背景
						
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				mObtainAuthcodeBtn.setEnabled(false); // 设置不可点击
				mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
						R.drawable.btn_grey_off_bg));// 置灰背景
						
				// Integer division drops the fraction: 85400 ms left shows "85秒后重发".
				mObtainAuthcodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
			}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_phone);
		// Registers so the onEventMainThread methods receive replies; onDestroy unregisters.
		EventBus.getDefault().register(this);

		// initView must run before initEvent, which attaches listeners to the views it finds.
		// initData creates userDaoControl, which the success handler needs.
		initView();
		initData();
		initViewData();
		initEvent();

		setActivityName("修改手机号码");
	}

	@Override
	protected void initView() {
		// 倒数计时
		time = new ObtainCodeTimer(90000, 1000);
		mLlTabBackLL = (LinearLayout) findViewById(R.id.ll_tab_back);
		mHeadTitleTv = (TextView) findViewById(R.id.tv_head_title);
		mHeadTitleTv.setText("修改手机号码");

		mInputLoginPwdEt = (EditText) findViewById(R.id.edt_change_login_pwd);// 登录密码
		mInputPhoneNumEt = (EditText) findViewById(R.id.edt_input_new_phone_num);// 输入新的手机号
		mInputAuthCodeEt = (EditText) findViewById(R.id.edt_find_change_authcode);// 输入验证码
		mObtainAuthcodeBtn = (Button) findViewById(R.id.btn_find_change_authcode);// 获取验证码
		mFinishBtn = (Button) findViewById(R.id.btn_change_finish);// 完成
		btn_change_pwd_eyes = (ImageView) findViewById(R.id.btn_change_pwd_eyes);// 显示/隐藏密码
		mChangePhoneClearBtn=(Button) findViewById(R.id.btn_change_phone_clear);

		// Any of the three inputs can be the last one filled, so each watcher refreshes the
		// finish-button state and not only its own field.
		mInputLoginPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background colour follows phone validity here. Whether the button is
				// enabled is left to the timer, and tapping a grey button still reaches
				// obtainAuthCode, which toasts wrong_phone.
				if (mInputPhoneNumEt.getText().length() > 4
						&& StringUtils.isMobile(mInputPhoneNumEt.getText()
								.toString())) {
					mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_yellow_on_bg));// 获取验证码
				} else {
					mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_off_bg));// 获取验证码
				}
				mobile = mInputPhoneNumEt.getText().toString();
				loginPwd = mInputLoginPwdEt.getText().toString();
				verifyCode = mInputAuthCodeEt.getText().toString();

				checkUserPhoneAndPwd2();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mInputAuthCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is shown first and then hidden again by the check below if the phone
				// input is empty.
				mChangePhoneClearBtn.setVisibility(View.VISIBLE);//输入即显示
				// The clear button belongs to the phone field, so it is hidden whenever that field
				// is empty, whatever happens in the code field.
				if(mInputPhoneNumEt.getText().length()==0){
					mChangePhoneClearBtn.setVisibility(View.INVISIBLE);
				}
				checkUserPhoneAndPwd2();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mInputPhoneNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mChangePhoneClearBtn.setVisibility(View.VISIBLE);//输入即显示
				// s is the phone text. Tapping the clear button sets "", which fires this watcher
				// with length 0, hides the button, greys the code button and disables finish.
				if(s.length()==0){
					mChangePhoneClearBtn.setVisibility(View.INVISIBLE);
				}
				if (mInputPhoneNumEt.getText().length() > 4
						&& StringUtils.isMobile(mInputPhoneNumEt.getText()
								.toString())) {
					mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_yellow_on_bg));// 获取验证码
				} else {
					mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_off_bg));// 获取验证码
				}
				checkUserPhoneAndPwd2();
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

	@Override
	protected void initData() {
		// Used only by the RefundResponseBean success handler, to rewrite the stored user row.
		userDaoControl = new LoginUserManager(this);
	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected void initEvent() {
		mLlTabBackLL.setOnClickListener(this);
		mObtainAuthcodeBtn.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		btn_change_pwd_eyes.setOnClickListener(this);
		mChangePhoneClearBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == mLlTabBackLL) {
			finish();
		} else if (v == mObtainAuthcodeBtn) {// 获取验证码
			obtainAuthCode();
		} else if (v == mFinishBtn) {// 完成
			ChangePhone();
		} else if (v == btn_change_pwd_eyes) {
			// Switching the input type between visible and hidden password keeps TYPE_CLASS_TEXT
			// in both cases.
			if (isEyesYes == false) {
				mInputLoginPwdEt
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				Editable etable = mInputLoginPwdEt.getText();
				// Puts the caret back after the last character once the input type has changed.
				Selection.setSelection(etable, etable.length());
				btn_change_pwd_eyes.setBackground(getResources().getDrawable(
						R.drawable.eyes_yes));
				isEyesYes = true;
			} else {
				isEyesYes = false;
				mInputLoginPwdEt
						.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				Editable etable = mInputLoginPwdEt.getText();
				Selection.setSelection(etable, etable.length());
				btn_change_pwd_eyes.setBackground(getResources().getDrawable(
						R.drawable.eyes_no));
			}
		} else if (v == mChangePhoneClearBtn) {// 手机号码末尾的X
			mInputPhoneNumEt.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they no longer update the button after the activity is destroyed.
		time.cancel();// 销毁计时器
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		// Replies that are null or meant for another screen return early and leave the progress
		// dialog alone.
		if (responseBean == null || (getClass() != responseBean.currentClass)) {
			return;
		}
		hideProgressDialog();
		if (responseBean.isSucess()) {
		} else {
			// On failure the countdown is cut short and the code button is made usable at once,
			// with the server's error toasted when one is given. Success changes nothing.
			time.cancel();
			mObtainAuthcodeBtn.setText("重新获取");
			mObtainAuthcodeBtn.setBackground(getResources().getDrawable(
					R.drawable.btn_yellow_on_bg));// 获取验证码
			mObtainAuthcodeBtn.setEnabled(true);
			if (!StringUtils.isEmpty(responseBean.error)) {
				ToastUtil.showToast(this, responseBean.error);
			}
		}
	}

	/**
	 * 修改手机号的反馈结果
	 */
	public void onEventMainThread(RefundResponseBean responseBean) {
		if (responseBean == null || (getClass() != responseBean.currentClass)) {
			return;
		}
		hideProgressDialog();
		if (responseBean.isSucess()) {
			// mobile and verifyCode hold the values last read by ChangePhone or a watcher, which
			// is normally what was submitted.
			AppPreferences.getInstance().setUserPhone(mobile);// 记录电话号码
			AppPreferences.getInstance().setUserAccount(mobile);
			AppPreferences.getInstance().setVerifyCode(verifyCode);// 保存验证码
			// The row is looked up by the same mId that was sent in the request.
			LoginUserEntity userEntity = userDaoControl
				.findById(UserPreferences.getInstance(this)
						.getUserMid());
				userEntity.setMobile(mobile);// 新手机号
				// After delete-all and then insert, the table holds only this updated user row.
				userDaoControl.deleteAll(LoginUserEntity.class);
				userDaoControl.insert(userEntity);// 保存到本地数据库  
				// Notifies other EventBus subscribers before the screen closes.
				EventBus.getDefault().post(new BooleanStringHolder(true));
				ToastUtil.showToast(this, "修改手机号码成功！");
				finish();
		} else {
			if (!StringUtils.isEmpty(responseBean.error)) {
				ToastUtil.showToast(this, responseBean.error);
			}
		}
	}

}
