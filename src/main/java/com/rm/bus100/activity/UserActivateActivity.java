/*
 * Activation screen for existing users: it collects a phone number, a verification code and a new
 * password entered twice. The code button asks BusApiClient to send a code to the typed number.
 * The finish button checks that the two passwords match, fills a FindPwdRequestBean and posts it
 * to the activation URL through RequestManager. Replies come back on the main thread through
 * EventBus; the activity registers in initData and unregisters in onDestroy. Only a successful
 * reply whose requestUrl is the activation URL closes the screen.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmevik.R;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;

import de.greenrobot.event.EventBus;

/**
 *	老用户激活页面
 * */

public class UserActivateActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	private EditText phoneEdit;
	private EditText authCodeEdit;
	private Button authCodeButton;			//获取验证码按钮
	private EditText loginPwdEdit;
	private EditText confirmPwdEdit;
	private Button finishButton;			//完成按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_activate);
		setActivityName("老用户激活");
        // initView must run before initEvent, which sets listeners on the buttons that initView
        // looks up.
        initView();
        initData();
        initViewData();
        initEvent();
	}

	
	@Override
    protected void initView() {
		titleText = (TextView)findViewById(R.id.tv_head_title);
		titleText.setText("老用户激活");
		phoneEdit = (EditText)findViewById(R.id.edt_user_phone);
		authCodeEdit = (EditText)findViewById(R.id.edt_user_authcode);
		authCodeButton = (Button)findViewById(R.id.btn_user_authcode);
		loginPwdEdit = (EditText)findViewById(R.id.edt_input_user_login_pwd);
		confirmPwdEdit = (EditText)findViewById(R.id.edt_confirm_user_pwd_again);
		finishButton = (Button)findViewById(R.id.btn_user_finish);
    }
	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
	}
	@Override
	protected void initViewData() {
	}

	@Override
	protected void initEvent() {
		finishButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v == authCodeButton) {
			// The number is sent as typed, with no format check here.
			BusApiClient.getInstance().sendVerifyCode(phoneEdit.getText().toString(), "1", this);
		} else if (v == finishButton) {
			String password = loginPwdEdit.getText().toString();
			// Two empty fields count as a match and go on to the request.
			if (!password.equals(confirmPwdEdit.getText().toString())) {
				ToastUtil.showResToast(this, R.string.pwd_not_equal_pwdagain);
				return;
			}
			FindPwdRequestBean bean = new FindPwdRequestBean();
			bean.mobile = phoneEdit.getText().toString();
			bean.verifyCode = authCodeEdit.getText().toString();
			bean.newPassword = password;
			showProgressDialog("提交数据中...");
			// The reply is parsed as a DeleteOrderResponseBean and delivered to onEventMainThread,
			// which also hides this progress dialog.
			RequestManager.getInstance().request(2, ApiUrls.getUserActiveUrl(), bean, DeleteOrderResponseBean.class, this);
		}
	}

	/** The replies of both requests: a code sent, or the account activated. */
	public void onEventMainThread(DeleteOrderResponseBean bean) {
		// Replies to requests made by other screens reach this handler too; they are skipped by
		// comparing currentClass and leave this screen's dialog alone.
		if (getClass() != bean.currentClass) {
			return;
		}
		hideProgressDialog();
		if (!bean.isSucess()) {
			ToastUtil.showToast(this, bean.error);
		} else if (ApiUrls.getUserActiveUrl().equals(bean.requestUrl)) {
			ToastUtil.showToast(this, "激活成功，请登录");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops events from reaching an activity that is being destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
