/*
 * Resets a password by phone: the user requests an SMS code, enters it with a new password typed
 * twice, and submits. Text watchers on all four fields call isOverBtnYes. That keeps submit
 * enabled only while the phone passes StringUtils.isMobile, the code is exactly six characters and
 * both passwords have at least six. obtainAuthcode starts a 90-second AuthCodeTimer before sending
 * the code request, and a failed RefundResponseBean reply cancels it. findPwd validates again and
 * sends a FindPwdRequestBean; a successful DeleteOrderResponseBean reply saves phone, password and
 * code to AppPreferences and closes the screen.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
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
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
    private TextView mHeadTitleTv;
    private EditText mFindPhoneEt, mFindAuthcodeEt, mInputNewPwdEt, mInputNewPwdAgainEt;
    private Button mObtainAuthcodeBtn, mFindSureBtn, mFindPhoneClearBtn, mFindPwdClearBtn, mFindPwdAgainClearBtn;
    /**
     * Created once in initView and reused for each send; calling start again restarts the
     * countdown, and onDestroy cancels it.
     */
    private AuthCodeTimer time;
    /**
     * Filled from the inputs just before validation or a request; checkUserAndPwd and the response
     * handlers read these fields, not the views.
     */
    private String mobile, newPassword, newPasswordAgain, verifyCode;
    private LinearLayout mBackLl;

    /**
     * Drives the resend button: while running it is grey and disabled with a seconds countdown,
     * and when finished it is yellow and enabled again.
     */
    class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mObtainAuthcodeBtn.setText("重新获取");
            mObtainAuthcodeBtn.setBackground(FindPwdActivity.this.getResources().getDrawable(R.drawable.btn_yellow_on_bg));
            mObtainAuthcodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mObtainAuthcodeBtn.setBackground(FindPwdActivity.this.getResources().getDrawable(R.drawable.btn_grey_off_bg));
            mObtainAuthcodeBtn.setEnabled(false);
            // Integer division truncates, so with 89,400 ms left the label shows 89.
            mObtainAuthcodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        mBackLl.setOnClickListener(this);
        mObtainAuthcodeBtn.setOnClickListener(this);
        mFindSureBtn.setOnClickListener(this);
        mFindPhoneClearBtn.setOnClickListener(this);
        mFindPwdClearBtn.setOnClickListener(this);
        mFindPwdAgainClearBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // 90,000 ms in total with one tick every 1,000 ms gives a 90-second resend lockout.
        time = new AuthCodeTimer(90000L, 1000L);
        mHeadTitleTv = (TextView) findViewById(R.id.tv_head_title);
        mHeadTitleTv.setText("密码重置");
        mFindPhoneEt = (EditText) findViewById(R.id.edt_find_phone);
        mFindAuthcodeEt = (EditText) findViewById(R.id.edt_find_authcode);
        mInputNewPwdEt = (EditText) findViewById(R.id.edt_find_input_new_pwd);
        mInputNewPwdAgainEt = (EditText) findViewById(R.id.edt_find_input_new_pwd_again);
        mObtainAuthcodeBtn = (Button) findViewById(R.id.btn_find_authcode);
        mFindSureBtn = (Button) findViewById(R.id.btn_sure);
        mFindPhoneClearBtn = (Button) findViewById(R.id.btn_find_phone_clear);
        mFindPwdClearBtn = (Button) findViewById(R.id.btn_find_pwd_clear);
        mFindPwdAgainClearBtn = (Button) findViewById(R.id.btn_find_pwd_again_clear);
        mBackLl = (LinearLayout) findViewById(R.id.ll_tab_back);
        mFindPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the field has text and is hidden (INVISIBLE, so it
                // keeps its space) when the field is empty.
                mFindPhoneClearBtn.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    mFindPhoneClearBtn.setVisibility(View.INVISIBLE);
                }
                
                // This only recolours the code button as a hint and does not enable or disable it,
                // so obtainAuthcode still validates the number on tap.
                if(StringUtils.isMobile(mFindPhoneEt.getText().toString())) {
                    mObtainAuthcodeBtn.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
                } else {
                    mObtainAuthcodeBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
                }
                
                isOverBtnYes();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFindAuthcodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every field change re-runs the shared check, so the submit button tracks all
                // four inputs together.
                isOverBtnYes();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInputNewPwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFindPwdClearBtn.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    mFindPwdClearBtn.setVisibility(View.INVISIBLE);
                }
                isOverBtnYes();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInputNewPwdAgainEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFindPwdAgainClearBtn.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    mFindPwdAgainClearBtn.setVisibility(View.INVISIBLE);
                }
                isOverBtnYes();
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
        // This check is separate from the else-if chain below; the tapped view can be only one of
        // these views, so no other branch runs after finishing.
        if(v == mBackLl){
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
        
        if(v  == mObtainAuthcodeBtn) {
            obtainAuthcode();
        } else if(v == mFindSureBtn) {
            findPwd();
        } else if(v == mFindPhoneClearBtn) {
            // Clearing the text fires the watcher, which hides this clear button and disables
            // submit again.
            mFindPhoneEt.setText("");
        } else if(v == mFindPwdClearBtn) {
            mInputNewPwdEt.setText("");
        } else if(v == mFindPwdAgainClearBtn) {
            mInputNewPwdAgainEt.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("找回密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops pending ticks from touching the button after the activity is gone.
        time.cancel();
    }

    /**
     * 输入完可以进行下一步操作
     */
    private void isOverBtnYes(){
        // The code length must be exactly 6 and each password longer than 5; for example "12345"
        // keeps the button grey, while "123456" passes that part.
        if(StringUtils.isMobile(mFindPhoneEt.getText().toString()) && mFindAuthcodeEt.getText().length() == 6 && mInputNewPwdEt.getText().length() > 5 && mInputNewPwdAgainEt.getText().length() > 5){
            mFindSureBtn.setEnabled(true);
            mFindSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
        }else{
            mFindSureBtn.setEnabled(false);
            mFindSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
        }
    }

    /**
     * 获取验证码
     */
    private void obtainAuthcode(){
        mobile = mFindPhoneEt.getText().toString();
        verifyCode = mFindAuthcodeEt.getText().toString();
        // An empty number and a malformed one get different toasts, and only a number that passes
        // isMobile starts the timer.
        if(StringUtils.isEmpty(mobile)) {
            ToastUtil.showResToast(this, R.string.bad_phone);
        } else if (!StringUtils.isMobile(mobile)) {
            ToastUtil.showResToast(this, R.string.wrong_phone);
        } else {
            // The timer starts before the request so the button locks at once and cannot be tapped
            // again while the request is in flight; a failure reply resets it.
            time.start();
            requestVerifyCode();
        }
    }

    /**
     * 找回密码,验证输入的手机号和密码是否正确，若正确，发请求
     */
    private void findPwd(){
        mobile = mFindPhoneEt.getText().toString();
        newPassword = mInputNewPwdEt.getText().toString();
        verifyCode = mFindAuthcodeEt.getText().toString();
        newPasswordAgain = mInputNewPwdAgainEt.getText().toString();
        // checkUserAndPwd reads verifyCode, newPassword and newPasswordAgain from the fields, so
        // they must be assigned above first.
        if(checkUserAndPwd(mobile, newPassword, newPasswordAgain)) {
            requestFindPwd();
        }
    }

    /**
     * 检验手机号和密码
     */
    private boolean checkUserAndPwd(String phone, String pwd, String pwdagain) {
        // Checks stop at the first failure and show one toast, in this order: empty phone, invalid
        // phone, code empty or shorter than 6, passwords differ, then new password blank after
        // trimming or repeat shorter than 6. For example "abc123" against "abc124" fails at the
        // mismatch step before length is looked at.
        boolean isCorrect = true;//判断输入是不是符合要求的值
        if(StringUtils.isEmpty(phone)) {
            ToastUtil.showResToast(this, R.string.bad_phone);
            isCorrect = false;
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtil.showResToast(this, R.string.wrong_phone);
            isCorrect = false;
        } else if(StringUtils.isEmpty(verifyCode) || verifyCode.length() < 6){
            ToastUtil.showToast(this, getString(R.string.tip_error_yzm));
            isCorrect = false;
        } else if(!newPassword.equals(newPasswordAgain)){
            ToastUtil.showResToast(this, R.string.pwd_not_equal_pwdagain);
            isCorrect = false;
        } else if (StringUtils.isEmpty(newPassword.trim()) || newPasswordAgain.length() < 6) {
            ToastUtil.showResToast(this, R.string.null_pwd);
            isCorrect = false;
        }
        return isCorrect;
    }

    /**
     * 发请求-找回密码
     */
    private void requestFindPwd(){
        showProgressDialog("提交数据中...");
        FindPwdRequestBean bean = new FindPwdRequestBean();
        bean.mobile = mobile;
        bean.newPassword = newPassword;
        bean.verifyCode = verifyCode;
        RequestManager.getInstance().request(2, ApiUrls.getRecoverPasswordUrl(), bean, DeleteOrderResponseBean.class,this);
    }

    /**广播接收-找回密码**/
    public void onEventMainThread(DeleteOrderResponseBean bean) {

        if(bean != null) {
            if (getClass() != bean.currentClass) { //不是本页面发起的请求，不处理
                return;
            }
            hideProgressDialog();
            if (bean.isSucess()) {
                // These are the values findPwd captured when the request was sent.
                AppPreferences.getInstance().setUserPhone(mobile);
                AppPreferences.getInstance().setUserPwd(newPassword);
                AppPreferences.getInstance().setVerifyCode(verifyCode);
                ToastUtil.showResToast(this, R.string.find_success);
                finish();
            } else {
                // 清空输入的验证码数据
                mFindAuthcodeEt.setText("");
                // The cleared code field disables submit through its watcher, and if the server
                // sent no error text no toast follows.
                if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtil.showToast(this, bean.error);
                }
            }
        }
    }

    /**
     * 发请求-获取验证码.
     */
    private void requestVerifyCode(){
        VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
        bean.mobile = mobile;
        bean.type = "4";
        RequestManager.getInstance().request(2, ApiUrls.getSendSmsUrl(), bean, RefundResponseBean.class,this);
    }

    /**广播接收-获取验证码**/
    public void onEventMainThread(RefundResponseBean bean) {

        if(bean != null) {
            if (getClass() != bean.currentClass) { //不是本页面发起的请求，不处理
                return;
            }
            hideProgressDialog();
            // Success needs no action here, because the countdown started in obtainAuthcode keeps
            // running.
            if (bean.isSucess()) {

            } else {
                // On failure the countdown stops and the button returns at once to its finished
                // state, so the user can retry without waiting 90 seconds.
                time.cancel();
                time.cancel();
                mObtainAuthcodeBtn.setText("重新获取");
                mObtainAuthcodeBtn.setBackground(getResources().getDrawable(R.drawable.btn_yellow_on_bg));
                mObtainAuthcodeBtn.setEnabled(true);

                if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtil.showToast(this, bean.error);
                }
            }
        }
    }

}
