/*
 * Drives a phone-number-plus-SMS-code login screen and the follow-up steps the server asks for.
 * Button clicks send requests through RequestManager, and the replies come back on the main thread
 * through EventBus to the onEventMainThread overloads. Each handler ignores beans whose
 * currentClass is not this class. A login reply can lead to a password check, an activation
 * dialog, or finishing the activity. The dialog calls back into getNewPwd, which sends a recover
 * or register request whose reply loops back into login() or the password check. The u_ fields and
 * the static once-only flags carry state between these asynchronous steps.
 */
package com.rm.bus100.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.utils.Logger;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.callback.PwdCallback;
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.ActivateUserDialog;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LoginUserEntity;

import de.greenrobot.event.EventBus;

/**
 * Hosts the dynamic login page; also acts as the click listener for its own buttons and as the
 * PwdCallback of the activation dialog it opens.
 */
@SuppressLint("NewApi")
public class DynamicLoginFragment extends BaseFragment implements View.OnClickListener,PwdCallback {
	private Dialog							pwdDialog;

	private Button mLoginDynamicBtn;
	private Button mDynamicPhoneBtn;
	private Button mGetAgainBtn;

	private EditText mPhoneDynamicEt;
	private EditText mAuthCodeEt;

	private AuthCodeCountDownTimer time;

	private View rootView;
	/**
	 * Both flags are static, so they are shared by every instance of this fragment. login() resets
	 * them to 0, and each is set to 1 before the request or dialog it guards, so a repeated login
	 * reply triggers that step at most once per attempt.
	 */
	private static int isSetPwdFirstTime = 0;
	private static int isJiHuoFirstTime = 0;
	/**
	 * Only ever written (reset to 0 in the register handler); nothing shown reads it.
	 */
	private int isSetPwdCount = 0;

	private String				loginName;
	private String				verifyCode;
	private LoginUserManager	userDaoControl;
	private String				mId			= "";
	private String				mProName	= "";
	private String				mUserName	= "";
	private String				mCertNo		= "";
	
	/**
	 * Set when a successful login reply says the account is not activated. getNewPwd reads it to
	 * pick a recover-password request (true, then cleared) over a register request (false).
	 */
	private boolean is_new_user = false;


	/**
	 * Snapshot of the user profile taken from a login or register reply, kept until the
	 * password-check reply uses it to fill AppPreferences and the stored LoginUserEntity.
	 */
	private String u_mmId;
	private String u_proName;
	private String u_userName;
	private String u_certNo;
	private String u_logoPic;
	private String u_mobile;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public static DynamicLoginFragment newInstance() {
		DynamicLoginFragment fragment = new DynamicLoginFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and cached. EventBus registration happens on every call,
		// because onDestroyView unregisters.
		EventBus.getDefault().register(this);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_dynamic_login, null);
			initView();
			initData();
			initEvent();
		}
		// The cached view may still be attached to the previous container; returning it without
		// detaching would make the new parent reject it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initData() {
		userDaoControl = new LoginUserManager(BaseApplication.getInstance());
	}

	private void initEvent() {
		mLoginDynamicBtn.setOnClickListener(this);
		mGetAgainBtn.setOnClickListener(this);
		mDynamicPhoneBtn.setOnClickListener(this);
	}

	private void initView() {
		// A 90-second countdown ticking once per second, which drives the resend button; it is
		// started in obtainAuthcode and cancelled on a failed SMS reply or in onDestroy.
		time = new AuthCodeCountDownTimer(90 * 1000, 1000);

		mPhoneDynamicEt = (EditText) rootView.findViewById(R.id.edt_dynamic_login_phone);
		mLoginDynamicBtn = (Button) rootView.findViewById(R.id.btn_dynamic_login);

		mAuthCodeEt = (EditText) rootView.findViewById(R.id.edt_set_pwd1);
		mGetAgainBtn = (Button) rootView.findViewById(R.id.btn_obtain_again);
		mDynamicPhoneBtn = (Button) rootView.findViewById(R.id.btn_dynamic_clear);

		mAuthCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Login is enabled only while the phone field holds a valid mobile number and the
				// code is exactly 6 characters; this runs only when the code field changes, not
				// the phone field.
				if (StringUtils.isMobile(mPhoneDynamicEt.getText().toString())
						&& mAuthCodeEt.getText().length() == 6) {
					mLoginDynamicBtn.setEnabled(true);
					mLoginDynamicBtn.setBackground(
							getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mLoginDynamicBtn.setEnabled(false);
					mLoginDynamicBtn.setBackground(
							getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mPhoneDynamicEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button for any non-empty text and hides it again when the field
				// becomes empty.
				mDynamicPhoneBtn.setVisibility(View.VISIBLE);
				// The clear button is hidden once the field is empty.
				if (s.length() == 0) {
					mDynamicPhoneBtn.setVisibility(View.INVISIBLE);
				}

				// Only restyles the resend button; its enabled state is left to the countdown
				// timer.
				if (StringUtils.isMobile(mPhoneDynamicEt.getText().toString())) {
					mGetAgainBtn.setBackground(
							getResources().getDrawable(R.drawable.btn_yellow_on_bg));
				} else {
					mGetAgainBtn.setBackground(
							getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Inner class so it can reach the fragment's button and resources; it disables the resend
	 * button on every tick and re-enables it when the countdown ends.
	 */
	class AuthCodeCountDownTimer extends CountDownTimer {

		public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetAgainBtn.setText("重新验证");
			mGetAgainBtn.setEnabled(true);
			mGetAgainBtn.setBackground(
					getResources().getDrawable(R.drawable.btn_yellow_on_bg));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetAgainBtn.setEnabled(false);
			mGetAgainBtn.setBackground(
					getResources().getDrawable(R.drawable.btn_grey_off_bg));
			mGetAgainBtn.setText(millisUntilFinished/1000+"秒后重发");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Cancelling here stops further ticks from touching the button after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(),"动态登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(),"动态登录");
	}

	/**
	 * Checks in order: empty phone, malformed phone, then a blank code after trimming; the first
	 * failure shows its toast and returns false.
	 */
	private boolean checkUserPhoneAndPwd(String userName, String pwd) {
		if (StringUtils.isEmpty(userName)) {
			ToastUtil.showResToast(getActivity(), R.string.bad_phone);
			return false;
		} else if (!StringUtils.isMobile(userName)) {
			ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
			return false;
		} else if (StringUtils.isEmpty(pwd.trim())) {
			ToastUtil.showResToast(getActivity(), R.string.null_verify);
			return false;
		} else {
			return true;
		}
	}
	
	/** 登录成功 */
	private void loginSuccses() {
		// Returns quietly if the fragment is no longer attached. Otherwise it sends the
		// brand-update broadcast, sets RESULT_OK and posts BooleanStringHolder(true) before
		// finishing the host activity.
		if (getActivity() == null) {
			return;
		}
			getActivity().sendBroadcast(new Intent("com.rm.bus100.brand.update"));
			getActivity().setResult(Activity.RESULT_OK);
			EventBus.getDefault().post(new BooleanStringHolder(true));
			getActivity().finish();


	}
	
	/** 登录成功 */
	private void loginSuccess(LoginUserEntity loginUserEntity) {
		// Clearing the table first leaves exactly one stored login user, the one inserted below,
		// with its id also written to UserPreferences.
		userDaoControl.deleteAll(LoginUserEntity.class);

		UserPreferences.getInstance(getActivity()).setUserMid(loginUserEntity.getmId());

		userDaoControl.insert(loginUserEntity);
		Logger.log(getClass(), "用户平台id：" + UserPreferences.getInstance(getActivity()).getUserMid());
		Logger.log(getClass(), "用户登录成功！");
		Logger.log(getClass(), userDaoControl.loadAll().toString());
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	
	/**
	 * Opens the activation dialog for the given account; this fragment becomes its password
	 * listener, so the entered password arrives in getNewPwd.
	 */
	private void createRePwdAndActiveDialog(Context context,final String userAccount){
		mActiveUserDialog=new ActivateUserDialog(context, userAccount);
		mActiveUserDialog.setPwdListener(this);
		mActiveUserDialog.show();
	}
	
	
	
	
	/**
	 * Asks the server whether the mobile has a password set; the reply is handled by the
	 * IsSetPwdResponseBean handler.
	 */
	private void isSetPwd(String userPhone) {
		IsSetPwdRequestBean requester = new IsSetPwdRequestBean();
		requester.mobile = userPhone;
		requester.terminalType = "1";
		RequestManager.getInstance().sendRequest(2, ApiUrls.getVerifyPassUrl(),
				requester, IsSetPwdResponseBean.class, this);
	}
	
	private void login() {
		
		// Resetting the static flags lets a fresh attempt send the password check and open the
		// activation dialog again.
		isSetPwdFirstTime = 0;
		isJiHuoFirstTime = 0;
		loginName = mPhoneDynamicEt.getText().toString();
		verifyCode = mAuthCodeEt.getText().toString();
		if (!checkUserPhoneAndPwd(loginName, verifyCode)) {
			return;
		}
		// The dynamic login sends no password, only loginName and verifyCode captured just above.
		requestLogin(null);
	}
	
	/* ---------------------------------------------------------
	 *
	 *                    端口交互代码
	 *
	 * --------------------------------------------------------- */

	/** 请求更改密码*/
	private void requestFindPwd(String userAccount, String userPwd,String userRePwd) {
		// Despite its name, the reply is parsed as DeleteOrderResponseBean; that handler re-runs
		// login() on success.
		showProgressDialog("提交数据中...");
		FindPwdRequestBean requester = new FindPwdRequestBean();
		requester.mobile = userAccount;
		requester.newPassword = userPwd;
		requester.verifyCode = userRePwd;
		RequestManager.getInstance().sendRequest(2, ApiUrls.getRecoverPasswordUrl(),
				requester, DeleteOrderResponseBean.class, this);
		
	}
	/**
	 * Uses the loginName and verifyCode fields, so login() or obtainAuthcode must have filled them
	 * before this runs.
	 */
	private void requestLogin(String pwd) {
		showProgressDialog("登录中...");
		LoginRequestBean requester = new LoginRequestBean();
		//此处不进行非空判断
		requester.loginName = loginName;
		requester.verifyCode = verifyCode;
		requester.password = pwd;
		RequestManager.getInstance().sendRequest(2, ApiUrls.getLoginUrl(),
				requester, LoginResponseBean.class, this);
	}
	/**
	 * Registers with the phone, the new password and the SMS code; the reply goes to the
	 * RegResponseBean handler, which hides a progress dialog even though none is shown here.
	 */
	private void requestRegister(String userAccount, String userPwd,String userRePwd) {
		RegisterRequstBean requester = new RegisterRequstBean();
		requester.mobile = userAccount;
		requester.password = userPwd;
		requester.verifyCode = userRePwd;
		RequestManager.getInstance().sendRequest(2, ApiUrls.getRegisterUrl(),
				requester, RegResponseBean.class, this);
	}
	
	/**
	 * Sends the SMS request for loginName, which obtainAuthcode sets just before calling this.
	 */
	private void requestVerifyCode() {
		VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
		bean.mobile = loginName;
		bean.type = "1";
		RequestManager.getInstance().sendRequest(2, ApiUrls.getSendSmsUrl(),
				bean, VerifyCodeResponseBean.class, this);
	}
	/* ---------------------------------------------------------
	 *
	 *                    页面事件处理
	 *
	 * --------------------------------------------------------- */

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only these three buttons do anything.
		if (v == mLoginDynamicBtn) {
			login();
		} else if (v == mGetAgainBtn) {
			obtainAuthcode();
		} else if (v == mDynamicPhoneBtn) {
			mPhoneDynamicEt.setText("");
		}
	}
	
	
	/** 获取验证码*/
	private void obtainAuthcode() {
		// Captures both fields so later requests use these values even if the user edits the
		// inputs afterwards.
		loginName = mPhoneDynamicEt.getText().toString();
		verifyCode = mAuthCodeEt.getText().toString();
		if (StringUtils.isEmpty(loginName)) {
			ToastUtil.showResToast(getActivity(), R.string.bad_phone);
			return;
		} else if (!StringUtils.isMobile(loginName)) {
			ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
			return;
		}else {
			// The countdown starts before the request, so the button is locked at once; a failed
			// reply cancels it and re-enables the button.
			time.start();
			requestVerifyCode();
		}
	}
	private ActivateUserDialog mActiveUserDialog;
	/* ---------------------------------------------------------
	 *
	 *                    端口回调处理
	 *
	 * --------------------------------------------------------- */

	public void onEventMainThread(LoginResponseBean loginResponseBean) {
		// Events go to every registered subscriber, so replies whose currentClass is another class
		// are dropped here.
		if (loginResponseBean == null) {
			return;
		} else if (getClass() != loginResponseBean.currentClass) {
			return;
		}
		hideProgressDialog();
		// On success the account and, if present, photo URL are saved before the activation state
		// decides the next step.
		if (loginResponseBean.isSucess()) {
			mId = loginResponseBean.mId;
			mProName = StringUtils.nullToEmpty(loginResponseBean.proName);
			mUserName = StringUtils.nullToEmpty(loginResponseBean.userName);
			mCertNo = StringUtils.nullToEmpty(loginResponseBean.certNo);
			AppPreferences.getInstance()
					.setUserAccount(loginResponseBean.mobile);
			if (!StringUtils.isEmpty(loginResponseBean.logoPic))
				AppPreferences.getInstance().setPhotoUrl(
						loginResponseBean.logoPic);
			
			// A non-activated account keeps its profile in the u_ fields, marks itself as a new
			// user and checks whether a password is set; the isSetPwdFirstTime guard keeps a
			// repeated reply from sending a second check.
			if (!loginResponseBean.isActivate()){
				u_mmId = mId;
				u_certNo = mCertNo;
				u_logoPic = loginResponseBean.logoPic;
				u_mobile = loginResponseBean.mobile;
				u_proName = mProName;
				u_userName = mUserName;
				is_new_user = true;
				if(isSetPwdFirstTime == 0) {
					isSetPwdFirstTime = 1;
				isSetPwd(loginResponseBean.mobile);
				}
				return;
			}
			// An activated account also ends up in the activation dialog, opened at most once per
			// login attempt.
			if(isJiHuoFirstTime == 0) {
				isJiHuoFirstTime = 1;
				createRePwdAndActiveDialog(getActivity(),loginName);
			}
		} else {
			// Status "3" and "0" both open the activation dialog once; any other failure posts
			// BooleanStringHolder(false) and shows the server's error text if it is not empty.
			String status = loginResponseBean.status;
			switch (status){
				case "3":
					if(isJiHuoFirstTime == 0) {
						isJiHuoFirstTime = 1;
						createRePwdAndActiveDialog(getActivity(),loginName);
					}
					return;
				case "0":
					if(isJiHuoFirstTime == 0) {
						isJiHuoFirstTime = 1;
						createRePwdAndActiveDialog(getActivity(),loginName);
					}
					return;
				default:
					EventBus.getDefault().post(new BooleanStringHolder(false));
					if (!StringUtils.isEmpty(loginResponseBean.error)) {
						ToastUtil.showToast(getActivity(), loginResponseBean.error);
					}
			}
		}
	}
	
	public void onEventMainThread(VerifyCodeResponseBean verifyCodeResponseBean) {
		// Success only logs the reply. Failure stops the countdown and restores the resend button
		// so the user can ask again at once.
		if (verifyCodeResponseBean == null) {
			return;
		} else if (getClass() != verifyCodeResponseBean.currentClass) {
			return;
		} else if (verifyCodeResponseBean.isSucess()) {
			BusLog.error("verify", "获取验证码成功！\n" + verifyCodeResponseBean.toString());
		} else {
			time.cancel();
			mGetAgainBtn.setText("重新验证");
			mGetAgainBtn.setBackground(
					getResources().getDrawable(R.drawable.btn_yellow_on_bg));
			mGetAgainBtn.setEnabled(true);
			if (!StringUtils.isEmpty(verifyCodeResponseBean.error)) {
				ToastUtil.showToast(getActivity(), verifyCodeResponseBean.error);
			}
		}


	}
	
	/**
	 * Reply to requestFindPwd: is_success == 1 re-runs login() with the same fields, while any
	 * other value shows a non-empty error message.
	 */
	public void onEventMainThread(DeleteOrderResponseBean tag) {
		if (tag == null) {
			return;
		} else if (getClass() != tag.currentClass) {
			return;
		}
		hideProgressDialog();
		if (tag.is_success == 1) {
			login();
		} else if (!tag.error.equals("")) {
			ToastUtil.showToast(getActivity(), tag.error);
			return;
		}
	}
	
	/**
	 * Clearing isSetPwdFirstTime lets a later login reply send another password check.
	 */
	public void onEventMainThread(IsSetPwdResponseBean isSetPwdResponseBean) {
		if (isSetPwdResponseBean == null) {
			return;
		}
		else if (getClass() != isSetPwdResponseBean.currentClass) {
			return;
		}
		hideProgressDialog();


		isSetPwdFirstTime = 0;
		if (isSetPwdResponseBean.isSucess()) {
			// Flag "1" opens the activation dialog; any other flag completes the login from the
			// saved u_ snapshot.
			if (isSetPwdResponseBean.flag.equals("1")) {
				createRePwdAndActiveDialog(getActivity(), loginName);
			} else  {
				// Marks the password as set and copies the snapshot into AppPreferences, turning
				// null fields into empty strings.
				AppPreferences.getInstance().setIssetPwd("1");
				LoginUserEntity loginUserEntity = new LoginUserEntity();
				AppPreferences.getInstance().setMId(u_mmId);
				AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(u_proName));
				AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(u_userName));
				AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(u_mobile));
				AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(u_certNo));
				
				AppPreferences.getInstance().setUserAccount(u_mobile);
				if (!StringUtils.isEmpty(u_logoPic))
					AppPreferences.getInstance().setPhotoUrl(
							u_logoPic);
				loginUserEntity.setmId(u_mmId);
				loginUserEntity.setProName(u_proName);
				loginUserEntity.setUserName(u_userName);
				loginUserEntity.setMobile(u_mobile);
				loginUserEntity.setCertNo(u_certNo);
				// loginSuccess replaces the stored user and finishes the activity; loginSuccses
				// then returns early if the fragment is detached, or else also broadcasts and
				// posts the success event.
				loginSuccess(loginUserEntity);
				loginSuccses();
			}			
		} else {
			// A failed check blanks the stored profile fields so no partial login is kept.
			AppPreferences.getInstance().setMId("");
			AppPreferences.getInstance().setProName("");
			AppPreferences.getInstance().setUserName("");
			AppPreferences.getInstance().setUserPhone("");
			AppPreferences.getInstance().setCertNo("");
			if (!StringUtils.isEmpty(isSetPwdResponseBean.error)) {
				ToastUtil.showToast(getActivity(), isSetPwdResponseBean.error);
			}
		}
	}
	
	public void onEventMainThread(RegResponseBean registerResponseBean) {
		if (registerResponseBean == null) {
			return;
		} else if (getClass() != registerResponseBean.currentClass) {
			return;
		}

		hideProgressDialog();
		// On success the register reply's profile fills the u_ snapshot (logoPic only if not
		// empty), then the same password check as a login reply is run for the returned mobile.
		isSetPwdCount = 0;
		BusLog.error("verify","注册激活结果："+registerResponseBean.is_success);
		if (registerResponseBean.isSucess()) {
			
			u_mmId = registerResponseBean.mId;
			u_certNo = registerResponseBean.certNo;
			u_logoPic = "";
			u_mobile = registerResponseBean.mobile;
			u_proName = registerResponseBean.proName;
			u_userName = registerResponseBean.userName;
			if (!StringUtils.isEmpty(registerResponseBean.logoPic)){
				u_logoPic = registerResponseBean.logoPic;
			}

			isSetPwd(registerResponseBean.mobile);

		}
		else {
			if (!StringUtils.isEmpty(registerResponseBean.error)) {
				ToastUtil.showToast(getActivity(), registerResponseBean.error);
			}
		}

	}
	
	@Override
	public void getNewPwd(String pwd2) {
		// Re-validates the phone currently in the field, but the request below uses the loginName
		// and verifyCode captured earlier.
		if (!StringUtils.isMobile(mPhoneDynamicEt.getText().toString())) {
			ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
			return;
		}
		// A new user recovers the password and the flag is cleared, so the next dialog submission
		// registers instead.
		if(is_new_user) {
			requestFindPwd(loginName,pwd2,verifyCode);
			is_new_user = false;
		}else {
			requestRegister(loginName,pwd2,verifyCode);
		}	
		
	}

}
