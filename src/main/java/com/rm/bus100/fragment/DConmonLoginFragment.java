/*
 * Presents the same phone and password form on its own layout, but submits only through
 * RequestManager and learns the result from a LoginResponseBean EventBus event. login validates
 * the fields, and requestLogin(null) sends the stored loginName and password with no verification
 * code. onEventMainThread saves the profile on success, posts a BooleanStringHolder carrying
 * AppPreferences.valueFromInquiry, and finishes the host activity with a custom exit animation.
 * The view is inflated once and reused, and EventBus registration spans onCreateView to
 * onDestroyView.
 */
package com.rm.bus100.fragment;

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

import de.greenrobot.event.EventBus;

public class DConmonLoginFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Kept after the first inflation, so later onCreateView calls reuse the view and its listeners
	 * without rebuilding them.
	 */
	private View rootView;

	private Button loginBtn;

	private EditText phoneInput;

	private EditText pwdInput;

	private TextView forgetPwdTv;

	private Button phoneClearBtn;

	private String loginName;

	private String password;
	private ImageView pwdEyesBtn;
	private boolean isEyesYes = false;// 密码是否显示

	// 生成DConmonLoginFragment实例
	public static DConmonLoginFragment newInstance() {
		return new DConmonLoginFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on every onCreateView and unregistered in onDestroyView; greenrobot EventBus
		// throws if the same subscriber registers twice.
		EventBus.getDefault().register(this);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_commom_login_d, null);
			// initView must run before initEvent, which attaches click listeners to the views that
			// initView looks up.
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
		phoneInput = (EditText) rootView.findViewById(R.id.edt_login_phone);
		pwdInput = (EditText) rootView.findViewById(R.id.edt_login_pwd);
		loginBtn = (Button) rootView.findViewById(R.id.btn_login_login);
		forgetPwdTv = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
		phoneClearBtn = (Button) rootView.findViewById(R.id.btn_login_clear);
		pwdEyesBtn = (ImageView) rootView.findViewById(R.id.btn_login_pwd_eyes);

		// Shows the clear button on any phone edit, then enables the red login button only when
		// isPhoneNumber accepts the phone and the password has more than 5 characters; a
		// 5-character password keeps it grey and disabled.
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phoneClearBtn.setVisibility(View.VISIBLE);
				if (StringUtils.isPhoneNumber(phoneInput.getText()
						.toString())
						&& pwdInput.getText().toString().length() > 5) {

					loginBtn.setBackgroundResource(R.drawable.btn_red_bg);
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.btn_grey_off_bg);
					loginBtn.setEnabled(false);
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

		// Repeats the phone watcher's rule, since editing the password alone can also enable or
		// disable the button.
		pwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isPhoneNumber(phoneInput.getText()
						.toString())
						&& pwdInput.getText().toString().length() > 5) {
					loginBtn.setBackgroundResource(R.drawable.btn_red_bg);
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.btn_grey_off_bg);
					loginBtn.setEnabled(false);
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
	}

	private void initEvent() {
		forgetPwdTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		phoneClearBtn.setOnClickListener(this);
		pwdEyesBtn.setOnClickListener(this);

	}

	private void login() {

		// Stores the inputs in fields, which requestLogin reads; on validation failure nothing is
		// sent.
		loginName = phoneInput.getText().toString();
		password = pwdInput.getText().toString();
		if (!checkUserPhoneAndPwd(loginName, password)) {
			return;
		}
		// null is passed as the verifyCode, so only loginName and password identify the user.
		requestLogin(null);
	}

	/**
	 * 校验用户手机号和密码
	 */
	private boolean checkUserPhoneAndPwd(String phone, String pwd) {

		// Stops at the first failing check with one toast: empty phone, a phone that isPhoneNumber
		// rejects, then a password that is empty or shorter than 6 characters.
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.showResToast(getActivity(), R.string.bad_phone);
			return false;
		} else if (!StringUtils.isPhoneNumber(phone)) {
			ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
			return false;
		} else if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
			ToastUtil.showResToast(getActivity(), R.string.null_pwd);
			return false;
		}
		return true;
	}

	/**
	 * 使用登录名、验证码和密码请求登录
	 */
	private void requestLogin(String verifyCode) {
		// The progress dialog opened here is hidden in onEventMainThread only after the event
		// passes the null and currentClass checks.
		showProgressDialog(getString(R.string.data_loading));
		LoginRequestBean requestParam = new LoginRequestBean();
		requestParam.loginName = loginName;
		requestParam.verifyCode = verifyCode;
		requestParam.password = password;
		RequestManager.getInstance().request(2, ApiUrls.getLoginUrl(),
				requestParam, LoginResponseBean.class, this);
	}

	/**
	 * 监听LoginResponseBean 返回值
	 */
	public void onEventMainThread(LoginResponseBean loginResponseBean) {

		if (loginResponseBean == null) {
			return;
		}

		// Ignores responses tagged with another class, so another login screen's result does not
		// close this one.
		if (getClass() != loginResponseBean.currentClass) {
			return;
		}
		hideProgressDialog();
		// Profile fields go through safeString, IssetPwd becomes "1", and the photo URL changes
		// only when logoPic is non-empty.
		if (loginResponseBean.isSucess()) {
			AppPreferences.getInstance().setMId(loginResponseBean.mId);
			AppPreferences.getInstance().setProName(
					StringUtils.safeString(loginResponseBean.proName));
			AppPreferences.getInstance().setUserName(
					StringUtils.safeString(loginResponseBean.userName));
			AppPreferences.getInstance().setUserPhone(
					StringUtils.safeString(loginResponseBean.mobile));
			AppPreferences.getInstance().setCertNo(
					StringUtils.safeString(loginResponseBean.certNo));
			AppPreferences.getInstance()
					.setUserAccount(loginResponseBean.mobile);
			AppPreferences.getInstance().setIssetPwd("1");

			if (!StringUtils.isEmpty(loginResponseBean.logoPic)) {
				AppPreferences.getInstance().setPhotoUrl(
						loginResponseBean.logoPic);
			}

			if (getActivity() != null) {
				getActivity().sendBroadcast(
						new Intent("com.rm.bus100.brand.update"));
			}
			// 登录成功消息
			EventBus.getDefault().post(new BooleanStringHolder(true, AppPreferences.valueFromInquiry));
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			// Called right after finish, so the closing activity uses these animations instead of
			// the default transition.
			getActivity().overridePendingTransition(R.anim.activity_dialog_exit,
					R.anim.activity_dialog_close);
		} else {
			// 登录失败消息
			EventBus.getDefault().post(new BooleanStringHolder(false));
			if (!StringUtils.isEmpty(loginResponseBean.error)) {
				ToastUtil.showToast(getActivity(), loginResponseBean.error);
			}

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	@Override
	public void onClick(View v) {
		if (v == loginBtn) {
			login();
		} else if (v == forgetPwdTv) {
			Intent intent = new Intent(getActivity(), FindPwdActivity.class);
			startActivity(intent);

		} else if (v == phoneClearBtn) {
			// Clearing the phone triggers its watcher, which disables the login button.
			phoneInput.setText("");
		} else if (v == pwdEyesBtn) {
			// Toggles between visible and masked password input, keeps the cursor at the end of
			// the text, and swaps the eye icon to match isEyesYes.
			if (!isEyesYes) {
				// 显示密码
				pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = pwdInput.getText();
				Selection.setSelection(etable, etable.length());
				pwdEyesBtn.setBackgroundResource(R.drawable.eyes_yes);
				isEyesYes = true;

			} else {
				isEyesYes = false;
				pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = pwdInput.getText();
				Selection.setSelection(etable, etable.length());
				pwdEyesBtn.setBackgroundResource(R.drawable.eyes_no);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause pass the same page name to TCAgent, so every start is paired with
		// an end.
		TCAgent.onPageStart(getActivity(), "普通登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "普通登录");
	}

}
