/*
 * Presents a phone-number and password login form and signs the user in through RequestClient.
 * onCreateView builds the view once and reuses it. Two text watchers keep the login button enabled
 * only while the phone passes StringUtils.isPhoneNumber and the password has at least six
 * characters, and onClick routes each tap to login, the forgot-password screen, clearing the
 * phone, or toggling password visibility. login validates the input and calls requestLogin, whose
 * callback hands a status-1 user to loginSuccess; that replaces the stored user, writes
 * AppPreferences and finishes the host activity with RESULT_OK. Between onCreateView and
 * onDestroyView the fragment is also registered on EventBus, and onEventMainThread handles
 * LoginResponseBean events.
 */
package com.rm.bus100.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.http.request.RequestClient;
import com.rensano.common.utils.LogUtils;
import com.rm.bus100.activity.FindPwdActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.entity.request.LoginRequest;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LoginUserEntity;
import com.bravatro.entity.response.gson.GsonLoginUser;

import de.greenrobot.event.EventBus;

/**
 * Suppresses lint's API-level check for the whole class, which covers the View.setBackground calls
 * below.
 */
@SuppressLint("NewApi")
public class CommonLoginFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Inflated on the first onCreateView and then kept, so later calls return the same view with
	 * its listeners already attached instead of inflating again.
	 */
	private View rootView;

	private Button mLoginBtn;

	private EditText mPhoneLoginEt;

	private EditText mPwdLoginEt;

	private TextView mForgetPwdTv;

	private Button mPhoneClearBtn;

	/**
	 * loginName and password hold the last values read by login(); requestLogin(String) reads
	 * these fields instead of taking them as arguments.
	 */
	private String loginName;

	private String password;
	private ImageView btn_login_pwd_eyes;
	private boolean isEyesYes = false;// 密码是否显示

	// 生成CommonLoginFragment实例
	public static CommonLoginFragment newInstance() {
		return new CommonLoginFragment();
	}

	/**
	 * Created in initData during the first onCreateView and used only by loginSuccess to replace
	 * the stored login user.
	 */
	private LoginUserManager userDaoControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every onCreateView, including when the cached view is reused, and is balanced by
		// the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_commom_login, null);
			// Order matters: initEvent sets click listeners on views that initView looks up, and
			// initData must create userDaoControl before any login response can reach
			// loginSuccess.
			initView();
			initViewData();
			initData();
			initEvent();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView() {
		mPhoneLoginEt = (EditText) rootView.findViewById(R.id.edt_login_phone);
		mPwdLoginEt = (EditText) rootView.findViewById(R.id.edt_login_pwd);
		mLoginBtn = (Button) rootView.findViewById(R.id.btn_login_login);
		mForgetPwdTv = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
		mPhoneClearBtn = (Button) rootView.findViewById(R.id.btn_login_clear);
		btn_login_pwd_eyes = (ImageView) rootView.findViewById(R.id.btn_login_pwd_eyes);

		// Any edit of the phone shows the clear button, even when the field becomes empty, and
		// then recomputes the button state. For example, with a phone that isPhoneNumber accepts
		// and a 5-character password, the button stays grey and disabled; a sixth password
		// character turns it red and enables it.
		mPhoneLoginEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPhoneClearBtn.setVisibility(View.VISIBLE);
				if (StringUtils.isPhoneNumber(mPhoneLoginEt.getText()
						.toString())
						&& mPwdLoginEt.getText().toString().length() > 5) {

					mLoginBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_red_bg));
					mLoginBtn.setEnabled(true);
				} else {
					mLoginBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_off_bg));
					mLoginBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Applies the same rule as the phone watcher, because a change in either field can flip
		// the result; this watcher leaves the clear button alone.
		mPwdLoginEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isPhoneNumber(mPhoneLoginEt.getText()
						.toString())
						&& mPwdLoginEt.getText().toString().length() > 5) {
					mLoginBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_red_bg));
					mLoginBtn.setEnabled(true);
				} else {
					mLoginBtn.setBackground(getResources().getDrawable(
							R.drawable.btn_grey_off_bg));
					mLoginBtn.setEnabled(false);
				}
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

	private void initViewData() {

	}

	private void initData() {
		userDaoControl = new LoginUserManager(BaseApplication.getInstance());
	}

	private void initEvent() {
		mForgetPwdTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mPhoneClearBtn.setOnClickListener(this);
		btn_login_pwd_eyes.setOnClickListener(this);

	}

	private void login() {

		// Stores the inputs in fields and then validates them; when validation fails, nothing is
		// sent and the toast from checkUserPhoneAndPwd is the only feedback.
		loginName = mPhoneLoginEt.getText().toString();
		password = mPwdLoginEt.getText().toString();
		if (!checkUserPhoneAndPwd(loginName, password)) {
			return;
		}
		requestLogin(loginName, password);
	}

	/**
	 * 校验用户手机号和密码
	 */
	private boolean checkUserPhoneAndPwd(String phone, String pwd) {

		// Checks run in order and stop at the first failure with one toast: an empty phone gives
		// bad_phone, a phone that isPhoneNumber rejects gives wrong_phone, and an empty or short
		// password gives null_pwd. So "12345" fails and "123456" passes, matching the watchers'
		// length > 5 rule.
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.showResToast(getActivity(), R.string.bad_phone);
			return false;
		} else if (!StringUtils.isPhoneNumber(phone)) {
			ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
			return false;
		} else if (StringUtils.isEmpty(pwd)
				|| pwd.length() < 6) {
			ToastUtil.showResToast(getActivity(), R.string.null_pwd);
			return false;
		}
		return true;
	}

	/**
	 * 使用登录名、验证码和密码请求登录
	 */
	private void requestLogin(String verifyCode) {

		// Sends the loginName and password fields plus the given verifyCode through
		// RequestManager, passing this fragment and LoginResponseBean.class. onEventMainThread
		// handles LoginResponseBean events and drops any whose currentClass is not this class.
		showProgressDialog(getString(R.string.data_loading));
		LoginRequestBean requestParam = new LoginRequestBean();
		requestParam.loginName = loginName;
		requestParam.verifyCode = verifyCode;
		requestParam.password = password;
		RequestManager.getInstance().request(2, ApiUrls.getLoginUrl(),
				requestParam, LoginResponseBean.class, this);
	}
	
	
	private void requestLogin(String mobileNumberRequest, String passwordParama) {
		
		// Builds a LoginRequest from the arguments rather than the fields and sends it with a new
		// RequestClient; the listener below expects a GsonLoginUser for this URL.
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setLoginName(mobileNumberRequest);
		loginRequest.setPassword(passwordParama);
		RequestClient loginUserControl = new RequestClient(getActivity());
		loginUserControl.sendRequest(com.bravatro.api.ApiUrls.getUserLoginUrl(), loginRequest, GsonLoginUser.class, new ResponseListener() {
			
			@Override
			public void onStart() {
				// The dialog opened here is hidden in onSuccess, onError, onCancel and onFinish,
				// so it closes whichever callback ends the request.
				showProgressDialog("登录中...");
				
				
			}
			
			@Override
			public void onSuccess(BaseGsonResponseEntity responseEntity,
					String url) {
				hideProgressDialog();
				// A non-success code returns here with the dialog hidden and no message shown.
				if (!ResponseCodes.isSuccessCode(responseEntity.getIs_success())) {
					return;
				}
				LogUtils.log(this.getClass(),
						"succeed:"+ ResponseCodes.isSuccessCode(responseEntity.getIs_success()));
				
				// Both the URL and the runtime type are checked before the cast, so a response
				// from another request, or of another class, is ignored.
				if (com.bravatro.api.ApiUrls.getUserLoginUrl().equals(url)
						&& responseEntity instanceof GsonLoginUser) {
					GsonLoginUser user = (GsonLoginUser) responseEntity;
					LoginUserEntity u = user.getResponse();
					
					// Only status 1 leads to loginSuccess; 0, 2, 3 and any other value do nothing
					// further. A status that is not an integer string makes Integer.parseInt throw
					// NumberFormatException.
					switch (Integer.parseInt(u.getStatus())) {
					
					case 0:
						
						break;
					case 1:
						/*登录成功*/
						loginSuccess(u);
						break;
					case 2:
						
						break;
					case 3:
						
						break;

					default:
						break;
					}
								
				} 			
			}
			
			@Override
			public void onError(String errorMessage) {
				LogUtils.log(this.getClass(),
						"error:"+ errorMessage);
				hideProgressDialog();
				ToastUtil.showToast(getActivity(), errorMessage);
				
			}
			
			@Override
			public void onCancel() {
				hideProgressDialog();
			}
			
			@Override
			public void onFinish() {
				hideProgressDialog();
			} 
		});
	}
	
	
	private void loginSuccess(LoginUserEntity u) {
		
		// Clears all stored LoginUserEntity rows before inserting u, so the previous user's row is
		// not kept beside the new one.
		userDaoControl.deleteAll(LoginUserEntity.class);
		//设置用户id信息
		UserPreferences.getInstance(getActivity()).setUserMid(u.getmId());
		
		AppPreferences.getInstance().setUserPhone(u.getMobile());
		
		userDaoControl.insert(u);
		// The success event is posted after the user mid and phone are saved but before the
		// AppPreferences fields further down are written.
		EventBus.getDefault().post(new BooleanStringHolder(true));
		LogUtils.log(getClass(),
				"用户平台id："
						+ UserPreferences.getInstance(getActivity())
								.getUserMid());
		LogUtils.log(getClass(), "用户登录成功！");
		LogUtils.log(getClass(), userDaoControl.loadAll().toString());
		
		/* 本地保存用户信息 */
		 
		AppPreferences.getInstance().setProName(u.getProName());
		AppPreferences.getInstance().setUserName(u.getUserName());
		AppPreferences.getInstance().setUserPhone(u.getMobile());
		AppPreferences.getInstance().setCertNo(u.getCertNo());
		AppPreferences.getInstance().setUserAccount(u.getMobile());
		
		// RESULT_OK tells the activity that started this screen for a result that login succeeded;
		// finish then closes it.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();		
		
	}
	

	/**
	 * 监听LoginResponseBean 返回值
	 */
	public void onEventMainThread(LoginResponseBean loginResponseBean) {

		// EventBus calls this on the main thread because of the onEventMainThread name. A null
		// event, or one whose currentClass is another class, returns before the dialog is hidden,
		// so a response meant for another screen leaves this one unchanged.
		if (loginResponseBean == null) {
			return;
		}

		if (getClass() != loginResponseBean.currentClass) {
			return;
		}
		hideProgressDialog();
		// On success, profile fields are stored through safeString and IssetPwd is set to "1". The
		// photo URL is replaced only when logoPic is non-empty. A brand-update broadcast is sent,
		// and a true BooleanStringHolder is posted before the activity finishes with RESULT_OK.
		if (loginResponseBean.isSucess()) {
			AppPreferences.getInstance().setMId(loginResponseBean.mId);
			AppPreferences.getInstance().setProName(StringUtils.safeString(loginResponseBean.proName));
			AppPreferences.getInstance().setUserName(StringUtils.safeString(loginResponseBean.userName));
			AppPreferences.getInstance().setUserPhone(StringUtils.safeString(loginResponseBean.mobile));
			AppPreferences.getInstance().setCertNo(StringUtils.safeString(loginResponseBean.certNo));
			AppPreferences.getInstance().setUserAccount(loginResponseBean.mobile);
			AppPreferences.getInstance().setIssetPwd("1");
			if (!StringUtils.isEmpty(loginResponseBean.logoPic)) {
				AppPreferences.getInstance().setPhotoUrl(loginResponseBean.logoPic);
			}
			if(getActivity()!=null){
				getActivity().sendBroadcast(new Intent("com.rm.bus100.brand.update"));
			}
			// 登录成功消息
			EventBus.getDefault().post(new BooleanStringHolder(true));
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else {
			// 登录失败消息
			EventBus.getDefault().post(new BooleanStringHolder(false));
			// The failure event has already been posted above; a toast follows only when the
			// response carries a non-empty error.
			if (!StringUtils.isEmpty(loginResponseBean.error)) {
				ToastUtil.showToast(getActivity(), loginResponseBean.error);
			}

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Must balance the register in onCreateView, because greenrobot EventBus throws if the
		// same subscriber registers twice when the view is recreated.
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	@Override
	public void onClick(View v) {
		if (v == mLoginBtn) {
			login();
		} else if (v == mForgetPwdTv) {
			Intent intent = new Intent(getActivity(), FindPwdActivity.class);
			startActivity(intent);

		} else if (v == mPhoneClearBtn) {
			// Setting empty text fires the phone watcher, which disables the login button and
			// leaves the clear button visible.
			mPhoneLoginEt.setText("");
		} else if (v == btn_login_pwd_eyes) {
			// Each tap flips isEyesYes between plain-text and masked input. Because changing the
			// input type can move the cursor, the selection is put back at the end of the text,
			// and the eye icon is updated to match the state.
			if (!isEyesYes) {
				// 显示密码
				mPwdLoginEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = mPwdLoginEt.getText();
				Selection.setSelection(etable, etable.length());
				btn_login_pwd_eyes.setBackground(getResources().getDrawable(
						R.drawable.eyes_yes));
				isEyesYes = true;

			} else {
				isEyesYes = false;
				mPwdLoginEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = mPwdLoginEt.getText();
				Selection.setSelection(etable, etable.length());
				btn_login_pwd_eyes.setBackground(getResources().getDrawable(
						R.drawable.eyes_no));
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause pass the same page name to TCAgent, so each page start is paired
		// with an end.
		TCAgent.onPageStart(getActivity(), "普通登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "普通登录");
	}

}
