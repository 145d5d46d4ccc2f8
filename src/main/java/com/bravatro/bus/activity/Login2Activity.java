/*
 * Password login screen: it reads the mobile number and password, checks them, and passes a
 * LoginRequest to the presenter. Results come back through the LoginView callbacks, where only
 * showError with code 1 and onFailure act. Other links open a password-change screen or
 * registration.
 */
package com.bravatro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensano.common.utils.StringUtils;
import com.rm.bus100.activity.AlterPwdActivity;
import com.rm.bus100.activity.RegisterActivity;
import com.jalmevik.R;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.presenter.LoginPresenter;
import com.bravatro.bus.presenter.impl.LoginPresenterImpl;
import com.bravatro.bus.ui.contract.page.LoginView;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.entity.request.LoginRequest;

public class Login2Activity extends BaseCustomerActivity implements LoginView {

    private Button loginButton;
    private TextView mobileEdit, passwordEdit;
    private TextView codeLoginText;
    private LoginPresenter loginPresenter;

    /**
     * The login name is the mobile number as typed. The doLogin(boolean, LoginRequest) overload
     * below is a separate, empty view callback.
     */
    private void doLogin(String mobile, String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setLoginName(mobile);
        loginRequest.setPassword(password);
        loginPresenter.login(loginRequest);
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Example: an empty mobile
     * gives the empty-number message and returns false without looking at the password. The number
     * format is checked with IdCardUtils.isValid.
     */
    private boolean validateInput(String mobile, String password) {
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show(this, "手机号不能为空~");
            return false;
        }
        if (!IdCardUtils.isValid(mobile)) {
            ToastUtils.show(this, "手机号不规范~");
            return false;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show(this, "密码不能为空~");
            return false;
        }
        return true;
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
        return toolbar;
    }

    public void initActionBar() {
        showLoading();
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void doLogin(boolean logined, LoginRequest loginRequest) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showError(int code, String msg) {
        // Codes 0, 2 and 3 are ignored, and so is any code not listed. Code 1 shows the message
        // and closes the screen.
        switch (code) {
            case 0:
            case 2:
            case 3: {
                break;
            }
            case 1: {
                ToastUtils.show(this, msg);
                this.finish();
                break;
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is created here, and onClick uses it when the login button is tapped.
        this.loginPresenter = new LoginPresenterImpl(this);
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
        ToastUtils.show(this, msg);
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onProgress() {
        hideLoading();
    }

    @Override
    protected void initListeners() {
        // Views are bound here and get their listeners in loadData, so loadData needs this method
        // to have run first.
        super.initListeners();
        //设置标题
        setTitleText("密码登录");
        setRightMenuText("注册");

        mobileEdit = (TextView) findViewById(R.id.activity_login2_mobile_edit);
        passwordEdit = (TextView) findViewById(R.id.activity_login_pwd_edit);
        loginButton = (Button) findViewById(R.id.activity_login2_button_btn);
        codeLoginText = (TextView) findViewById(R.id.activity_login_with_code_tv);
    }

    @Override
    protected void loadData() {
        //绑定事件
        loginButton.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    /**
     * Hold the values read on the last login tap.
     */
    private String mobile;
    private String password;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_login2_button_btn) {
            mobile = mobileEdit.getText().toString();
            password = passwordEdit.getText().toString();
            if (!validateInput(mobile, password)) return;
            //登录
            doLogin(mobile, password);
        } else if (v.getId() == R.id.activity_login_with_code_tv) {
            // Opens AlterPwdActivity and finishes this screen, so going back does not return here.
            Intent intent = new Intent(this, AlterPwdActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRightClickListener(View rightView) {
        // The right menu, labelled for registration, opens RegisterActivity without closing this
        // screen.
        super.onRightClickListener(rightView);
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
