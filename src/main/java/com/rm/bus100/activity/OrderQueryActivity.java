/*
 * Lets a user query orders by logging in with a phone number and an SMS code. The get-code button
 * checks the phone format, starts a 90-second countdown and requests the SMS; its reply arrives as
 * a DeleteOrderResponseBean. The query button checks both fields and sends a login with a null
 * password. A successful login saves the account, opens MyOrderActivity with the member id and
 * closes this screen.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class OrderQueryActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llTabBack;
	private TextView tvHeadTitle;
	private EditText edtOrderQueryPhone;
	private EditText edtOrderQueryPwd;
	private Button btnOrderQueryObtain;
	private Button btnOrderQueryClear;
	private Button btnOrderQuery;
	
	/**
	 * Both fields are read from the inputs in submitQuery and requestVerifyCode; the login handler
	 * later stores mMobileNum as the account.
	 */
	private String mMobileNum;
	private String mCode;
	/**
	 * Created in initView with 90000 ms and 1000 ms ticks. It is cancelled when an SMS request
	 * fails and in onDestroy.
	 */
	private VerifyCodeTimer mTimer;
	
	
	private void submitQuery() {
		mMobileNum = edtOrderQueryPhone.getText().toString();
		mCode = edtOrderQueryPwd.getText().toString();

		if (!checkInput(mMobileNum, mCode))
			return;

        // The password is null, so the login relies on the phone number and the verification code
        // alone.
        login((String) null);
	}

    public static void launch(Context from) {
        from.startActivity(new Intent(from, OrderQueryActivity.class));
    }
	
	private void login(String password) {
        LoginRequestBean loginRequestBean = new LoginRequestBean();
        loginRequestBean.loginName = mMobileNum;
        loginRequestBean.verifyCode = mCode;
        loginRequestBean.password = password;
		
		RequestManager.getInstance().sendRequest(2, ApiUrls.getLoginUrl(), loginRequestBean, LoginResponseBean.class, this);
	}
	
	/**
	 * The phone number is only checked to be non-blank after trimming, so "  " fails with
	 * bad_phone. The second argument is the SMS code, which must be non-empty.
	 */
	private boolean checkInput(String mobileNum, String password) {
		if (StringUtils.isEmpty(mobileNum.trim())) {
			ToastUtil.showResToast(this, R.string.bad_phone);
			return false;
		}
		
		if (StringUtils.isEmpty(password)) {
			ToastUtil.showResToast(this, R.string.null_psd);
			return false;
		}
		return true;
	}
	
	/**
	 * 处理触发验证码
	 */
	private void requestVerifyCode() {
		mMobileNum = edtOrderQueryPhone.getText().toString();
		mCode = edtOrderQueryPwd.getText().toString();

		// On a bad format the button gets back the red background that onClick had dimmed, and no
		// countdown starts.
		if (!StringUtils.isMobileNumber(mMobileNum)) {
			ToastUtil.showResToast(this, R.string.wrong_phone);

			btnOrderQueryObtain.setBackgroundResource(R.drawable.btn_red_bg);
			return;
		}
		// The countdown starts before the request is sent, and the DeleteOrderResponseBean handler
		// stops it if the request fails.
		mTimer.start();// 开始倒计时
		sendVerifyCode();
	}

    private void sendVerifyCode() {
        VerifyCodeRequestBean verifyRequestBean = new VerifyCodeRequestBean();
        verifyRequestBean.mobile = mMobileNum;
        verifyRequestBean.type = "1";

        // The reply type DeleteOrderResponseBean routes it to the matching onEventMainThread
        // handler of this activity.
        RequestManager.getInstance().sendRequest(2, ApiUrls.getSendSmsUrl(), verifyRequestBean, DeleteOrderResponseBean.class, this);
    }
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		llTabBack.setOnClickListener(this);
		btnOrderQueryClear.setOnClickListener(this);
		btnOrderQueryObtain.setOnClickListener(this);
		btnOrderQuery.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		mTimer = new VerifyCodeTimer(90000, 1000);

		llTabBack = (LinearLayout) findViewById(R.id.ll_tab_back);
		tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		tvHeadTitle.setText("订单查询");
		
		edtOrderQueryPhone = (EditText) findViewById(R.id.edt_order_query_phone);
		edtOrderQueryPwd = (EditText) findViewById(R.id.edt_order_query_pwd);
		btnOrderQueryObtain = (Button) findViewById(R.id.btn_order_query_obtain);
		btnOrderQueryClear = (Button) findViewById(R.id.btn_order_query_clear);
		btnOrderQuery = (Button) findViewById(R.id.btn_order_query);

		edtOrderQueryPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query button turns red only when the code has exactly 6 characters; this
                // changes only the background, and the button still responds to clicks.
                if (s.length() == 6) {
                    btnOrderQuery.setBackgroundResource(R.drawable.btn_red_bg);
                } else {
                    btnOrderQuery.setBackgroundResource(R.drawable.btn_red_bg4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

		edtOrderQueryPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible whenever the phone field has text.
                btnOrderQueryClear.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    btnOrderQueryClear.setVisibility(View.INVISIBLE);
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

	@Override
	protected void initViewData() {
		
	}

	@Override
	public void onClick(View v) {
		// The back check is not chained with the others; a back click matches none of the
		// following checks, so only finish and the close animation run.
		if (v == llTabBack) {
			finish();
			this.overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit);
		} 
		if (v == btnOrderQueryClear) {
			edtOrderQueryPhone.setText("");
		} else if(v == btnOrderQueryObtain) {// 验证码
			// Dimmed at once; requestVerifyCode restores it when the phone number is invalid.
			btnOrderQueryObtain.setBackgroundResource(R.drawable.btn_red_bg4);
			requestVerifyCode();
		} else if(v == btnOrderQuery) {//登录
			submitQuery();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_query);
        EventBus.getDefault().register(this);
		initView();
		initData();
		initViewData();
		initEvent();
        setActivityName("订单查询");
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops later ticks from touching the views of a destroyed screen.
		super.onDestroy();
        EventBus.getDefault().unregister(this);
        mTimer.cancel();
	}

    public void onEventMainThread(LoginResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {
                // The account is saved on every successful login. The profile fields, stored with
                // nulls as empty strings, and the update broadcast follow only when status is "1".
                // MyOrderActivity opens with the mId in either case.
                AppPreferences.getInstance().setUserAccount(mMobileNum);
                String mId = responseBean.mId;
                String status = responseBean.status;
                if("1".equals(status)) {
                    AppPreferences.getInstance().setMId(mId);
                    AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(responseBean.proName));
                    AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(responseBean.userName));
                    AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(responseBean.mobile));
                    AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(responseBean.certNo));
                    sendBroadcast(new Intent("com.rm.bus100.brand.update"));
                }
                Intent intent = new Intent(this,MyOrderActivity.class);
                intent.putExtra("mId",mId);
                startActivity(intent);
                finish();
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtil.showToast(this, responseBean.error);
                }
            }
        }
    }

    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            // On success the countdown keeps running. On failure it is cancelled and the button is
            // re-enabled at once with the retry text.
            if (responseBean.isSucess()) {

            } else {
                mTimer.cancel();
                mTimer.cancel();
                btnOrderQueryObtain.setText("重新验证");
                btnOrderQueryObtain.setBackgroundResource(R.drawable.btn_red_bg);
                btnOrderQueryObtain.setEnabled(true);
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtil.showToast(this, responseBean.error);
                }
            }
        }
    }

	/**
	 * 请求验证码倒计时
	 */
	class VerifyCodeTimer extends CountDownTimer {

		/**
		 * Each tick disables the button and shows the whole seconds left; for example, 89999 ms
		 * becomes "89秒后重发" by integer division. onFinish re-enables the button with the retry
		 * text.
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnOrderQueryObtain.setText("重新验证");
			btnOrderQueryObtain.setEnabled(true);
			btnOrderQueryObtain
					.setBackgroundResource(R.drawable.btn_red_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnOrderQueryObtain.setEnabled(false);
			btnOrderQueryObtain.setText(millisUntilFinished / 1000
					+ "秒后重发");
		}
	}
}
