/*
 * A login dialog built in code, with a phone field, a code field beside a "get code" button, and a
 * login button. Both buttons share onClick, which checks the phone first. The code button sends a
 * VerifyCodeRequestBean and the login button sends a LoginRequestBean, both through
 * RequestManager. Replies arrive through EventBus only while the dialog is started, and the
 * handlers act only on replies tagged with this dialog's class.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatro.bus.util.UserPreferences;
import com.jalmevik.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;

import de.greenrobot.event.EventBus;

/**
 * Login by SMS code over the current screen. After a successful login it stores the user and
 * posts BooleanStringHolder(true, from), so the screen that opened it (tagged with setFrom) can go
 * on with what it was doing.
 */
public class DynamicLoginDialog extends Dialog implements View.OnClickListener {
	private final EditText phoneEdit, codeEdit;
	private final Button codeButton, loginButton;
	private String from;

	public DynamicLoginDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The padding is 16dp and also sets the dialog width at pad*20, which is 320dp: at density
		// 2 that is 32px of padding and 640px of width.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setText("手机验证码登录");
		title.setTextSize(18);
		title.setTextColor(0xff333333);
		root.addView(title);
		phoneEdit = new EditText(context);
		phoneEdit.setHint("请输入手机号");
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		root.addView(phoneEdit);
		LinearLayout codeRow = new LinearLayout(context);
		codeEdit = new EditText(context);
		codeEdit.setHint("请输入验证码");
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// A width of 0 with weight 1 lets the code field fill the row beside the button.
		codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		codeButton = new Button(context);
		codeButton.setText("获取验证码");
		codeRow.addView(codeButton);
		root.addView(codeRow);
		loginButton = new Button(context);
		loginButton.setText("登录");
		root.addView(loginButton);
		codeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		setContentView(root, new ViewGroup.LayoutParams(pad * 20, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The tag sent back in BooleanStringHolder.text after the login.
	 */
	public void setFrom(String from) {
		// from stays null unless this is called, and in that case the holder is posted with null.
		this.from = from;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration happens only once, so a second onStart does not register the dialog again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once the dialog stops it no longer receives replies; showing it again registers it again
		// in onStart.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		// Both buttons need a valid phone: 11 digits starting with 1, so "13812345678" passes and
		// a blank field stops the login as well.
		if (!StringUtils.isMobile(phone)) {
			ToastUtil.showResToast(getContext(), R.string.wrong_phone);
			return;
		}
		if (v == codeButton) {
			VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
			bean.mobile = phone;
			bean.type = "1";
			// Passing this as the last argument tags the reply with this dialog's class, which the
			// handlers below check.
			RequestManager.getInstance().sendRequest(2, ApiUrls.getSendSmsUrl(), bean, VerifyCodeResponseBean.class, this);
		} else {
			String code = codeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				ToastUtil.showResToast(getContext(), R.string.null_verify);
				return;
			}
			LoginRequestBean bean = new LoginRequestBean();
			bean.loginName = phone;
			bean.verifyCode = code;
			RequestManager.getInstance().sendRequest(2, ApiUrls.getLoginUrl(), bean, LoginResponseBean.class, this);
		}
	}

	public void onEventMainThread(VerifyCodeResponseBean bean) {
		// Only a failure with a message is shown; a successful send shows nothing here.
		if (bean != null && bean.currentClass == getClass() && !bean.isSucess() && !StringUtils.isEmpty(bean.error)) {
			ToastUtil.showToast(getContext(), bean.error);
		}
	}

	public void onEventMainThread(LoginResponseBean bean) {
		// Replies are matched by class, not by instance, and replies made for any other requester
		// class are ignored.
		if (bean == null || bean.currentClass != getClass()) {
			return;
		}
		if (!bean.isSucess()) {
			if (!StringUtils.isEmpty(bean.error)) {
				ToastUtil.showToast(getContext(), bean.error);
			}
			return;
		}
		// The user is stored in both UserPreferences and AppPreferences before the event is
		// posted, so subscribers already find the new user in them.
		UserPreferences.getInstance(getContext()).setUserMid(bean.mId);
		AppPreferences prefs = AppPreferences.getInstance();
		prefs.setMId(bean.mId);
		// The account is stored as it is, which may be null, while the other fields go through
		// nullToEmpty.
		prefs.setUserAccount(bean.mobile);
		prefs.setUserPhone(StringUtils.nullToEmpty(bean.mobile));
		prefs.setUserName(StringUtils.nullToEmpty(bean.userName));
		prefs.setProName(StringUtils.nullToEmpty(bean.proName));
		prefs.setCertNo(StringUtils.nullToEmpty(bean.certNo));
		EventBus.getDefault().post(new BooleanStringHolder(true, from));
		// Dismissing the dialog runs onStop, which unregisters it from EventBus.
		dismiss();
	}
}
