/*
 * Shows a dialog in which the user whose stored phone number is displayed types a new password
 * twice and submits it as a password change. The constructor registers with EventBus and shows the
 * dialog at once. The server reply arrives as a FastRegResponseBean on the main thread, and onStop
 * unregisters. The caller's BooleanValueCallback receives one value through reportResult: true
 * after a successful reply, false when the dialog closes any other way. A progress dialog covers
 * the request while it is in flight.
 */
package com.rm.bus100.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.common.application.BaseApplication;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.callback.BooleanValueCallback;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.ModifyPwdRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.FastRegResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

/**
 * 设置密码对话框
 */
@SuppressLint("NewApi")
public class SetThePasswordDialog extends Dialog implements View.OnClickListener {
	private ProgressDialog mProgressDialog = null;
	private TextView mPhone;
	private Button mSetBtn;
	private ImageView iv_close;
	private Context mContext;
	/**
	 * Filled only by obtainAuthcode and read by requestVerifyCode and requestLogin; the
	 * password-change path does not use these fields.
	 */
	private String verifyCode, loginName;
	private EditText edt_set_pwd1, edt_set_pwd2;
	private BooleanValueCallback callBack;
	/**
	 * Guards reportResult so the callback fires once, even though both onClick and onStop can
	 * report.
	 */
	private boolean mCallbackDone = false;

	public SetThePasswordDialog(Context context, BooleanValueCallback callBack) {
		super(context, R.style.dialogHint);
		this.callBack = callBack;
		// Paired with the unregister in onStop, so this dialog receives FastRegResponseBean events
		// from construction until it stops.
		EventBus.getDefault().register(this);
		mContext = context;
		init();
	}

	private void init() {
		setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_set_password, null);
		setContentView(view);

		mPhone = (TextView) view.findViewById(R.id.tv_setpwd__phone);
		mPhone.setText(AppPreferences.getInstance().getUserPhone());
		iv_close = (ImageView) view.findViewById(R.id.iv_close);

		mSetBtn = (Button) view.findViewById(R.id.btn_dynamic_login);
		edt_set_pwd1 = (EditText) view.findViewById(R.id.edt_set_pwd1);
		edt_set_pwd2 = (EditText) view.findViewById(R.id.edt_set_pwd2);
		edt_set_pwd1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enable the button only when both passwords have at least 6 characters
				if (edt_set_pwd1.getText().length() > 5 && edt_set_pwd2.getText().length() > 5) {
					mSetBtn.setEnabled(true);
					mSetBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mSetBtn.setEnabled(false);
					mSetBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_set_pwd2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs the same six-character check as the first field, so the button state
				// follows whichever field changed last.
				if (edt_set_pwd1.getText().length() > 5 && edt_set_pwd2.getText().length() > 5) {
					mSetBtn.setEnabled(true);
					mSetBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mSetBtn.setEnabled(false);
					mSetBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSetBtn.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		Window dialogWindow = getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Integer arithmetic makes the dialog seven-eighths of the screen width; for example, 1080
		// px gives 945 px.
		lp.width = AppUtils.getScreenWidth(mContext) * 7 / 8;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		// The dialog shows itself, so callers only need to construct it.
		show();
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		// Reports false on every stop. After a successful reply this call does nothing, because
		// reportResult(true) has already set the flag.
		reportResult(false);
	}

	private void reportResult(boolean value) {
		if (!mCallbackDone) {
			mCallbackDone = true;
			callBack.onValue(value);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSetBtn) {
			// Uses an exact string comparison; mismatched entries show a toast and send no
			// request.
			if (!edt_set_pwd1.getText().toString().equals(edt_set_pwd2.getText().toString())) {
				ToastUtil.showToast(getContext(), "两次输入密码不一致，请重新填写");
				return;
			}
			// Passes the displayed phone number as the first argument, and setPwd derives the old
			// password from it.
			setPwd(mPhone.getText().toString(), edt_set_pwd1.getText().toString());

		} else if (v == iv_close) {
			cancel();
			// Cancelling dismisses the dialog and so runs onStop, which has already reported; this
			// call then does nothing.
			reportResult(false);
		}
	}

	/**
	 * Returns true only for a non-empty value that StringUtils accepts as a mobile number, paired
	 * with a non-blank code. Each failure shows its own toast.
	 */
	private boolean checkUserPhoneAndPwd(String loginName, String veriyCode) {
		if (StringUtils.isEmpty(loginName)) {
			ToastUtil.showResToast(mContext, R.string.bad_phone);
			return false;
		} else if (StringUtils.isMobileNumber(loginName)) {
			if (StringUtils.isEmpty(veriyCode.trim())) {
				ToastUtil.showResToast(mContext, R.string.null_verify);
				return false;
			} else {
				return true;
			}
		} else {
			ToastUtil.showResToast(mContext, R.string.wrong_phone);
			return false;
		}
	}

	/**
	 * 获取验证码
	 */
	private void obtainAuthcode() {
		loginName = mPhone.getText().toString();
		verifyCode = edt_set_pwd1.getText().toString();
		if (StringUtils.isEmpty(loginName)) {
			ToastUtil.showResToast(mContext, R.string.bad_phone);
		} else if (StringUtils.isMobileNumber(loginName)) {
			requestVerifyCode();
		} else {
			ToastUtil.showResToast(mContext, R.string.wrong_phone);
		}
	}

	/**
	 * 发送验证码
	 */
	private void requestVerifyCode() {
		VerifyCodeRequestBean verifyCodeRequestBean = new VerifyCodeRequestBean();
		verifyCodeRequestBean.mobile = loginName;
		verifyCodeRequestBean.type = "1";

		RequestManager.getInstance().sendRequest(2, ApiUrls.getSendSmsUrl(), verifyCodeRequestBean, VerifyCodeResponseBean.class, this);
	}

	/**
	 * 动态密码登录请求
	 * 
	 * @param passwpord
	 */
	private void requestLogin(String passwpord) {
		showProgressDialog("登录中");
		LoginRequestBean loginRequestBean = new LoginRequestBean();
		loginRequestBean.loginName = loginName;
		loginRequestBean.verifyCode = verifyCode;
		loginRequestBean.password = passwpord;
		RequestManager.getInstance().sendRequest(2, ApiUrls.getLoginUrl(), loginRequestBean, LoginResponseBean.class, this);
	}

	/**
	 * Ignores null beans and those whose currentClass is not this class, so replies meant for
	 * other screens leave this dialog alone.
	 */
	public void onEventMainThread(FastRegResponseBean responseBean) {
		if (responseBean != null) {
			if (this.getClass() != responseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			// Reporting true before dismiss matters, because dismiss leads to onStop, whose
			// reportResult(false) is then ignored. On failure the dialog stays open and shows the
			// server's error text if there is any.
			if (responseBean.isSucess()) {
				reportResult(true);
				dismiss();// 关闭该对话框
			} else {
				if (!StringUtils.isEmpty(responseBean.error)) {
					ToastUtil.showToast(mContext, responseBean.error);
				}
			}
		}
	}

	/**
	 * 密码重置
	 * 
	 * @param password
	 */
	private void setPwd(String password, String newPwd) {
		showProgressDialog(mContext.getString(R.string.data_loading));
		ModifyPwdRequestBean pwdRequestBean = new ModifyPwdRequestBean();

		// The old password is the last six characters of the given phone string plus a fixed
		// suffix; for example, 13812345678 gives 345678 followed by the suffix. A string shorter
		// than six characters makes substring throw.
		pwdRequestBean.oldPassword = password.substring(password.length() - 6, password.length()) + "@84100";
		pwdRequestBean.newPassword = newPwd;
		// Reads the member id from the app-wide UserPreferences, not from this dialog.
		pwdRequestBean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();

		RequestManager.getInstance().sendRequest(2, ApiUrls.getModifyPasswordUrl(), pwdRequestBean, FastRegResponseBean.class, this);
	}

	private void showProgressDialog(String message) {
		// The progress dialog is created lazily. hideProgressDialog clears the field, so each
		// request after a reply builds a fresh one.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createProgressDialog(mContext, false);
		}

		mProgressDialog.setTitle("");
		mProgressDialog.setLoadingMessage(message);
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
