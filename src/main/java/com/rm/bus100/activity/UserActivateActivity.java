package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmevik.R;

/**
 *	老用户激活页面
 * */

public class UserActivateActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Field handles are set only in initView and are assumed non-null from initEvent onward.
	 */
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
        // initView must run before initEvent, which sets listeners on the two buttons found there;
        // swapping the calls throws NullPointerException.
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
	}
	@Override
	protected void initViewData() {
	}

	@Override
	protected void initEvent() {
		// Both buttons share this activity's onClick, which tells them apart by reference.
		finishButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v == authCodeButton) {
		} else if (v == finishButton) {
			
		}
	}

}
