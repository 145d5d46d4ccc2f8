/*
 * Handles the login screen's network calls: sign-in, password reset, SMS verification code and
 * password check, all sent through a StatusModelImpl with this presenter as the callback.
 * onResponse routes each successful reply by comparing uniqueness with the endpoint URLs, and
 * sends any failure code to the view. A sign-in whose user status is 1 is stored by saveLogin,
 * which clears earlier login rows, records the user id in preferences and inserts the new user.
 * The view is the constructor's context itself, cast to LoginView.
 */
package com.bravatro.bus.presenter.impl;

import android.content.Context;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.entity.request.LoginRequest;
import com.bravatro.bus.entity.request.SettingPwdRequest;
import com.bravatro.bus.entity.request.VerifyCodeRequestParams;
import com.bravatro.bus.entity.request.VerifyPwdRequest;
import com.bravatro.bus.model.StatusModel;
import com.bravatro.bus.model.impl.StatusModelImpl;
import com.bravatro.bus.presenter.LoginPresenter;
import com.bravatro.bus.ui.contract.list.ProgressView;
import com.bravatro.bus.ui.contract.page.LoginView;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.entity.LoginUserEntity;
import com.bravatro.entity.response.gson.GsonLoginUser;
import com.bravatro.entity.response.gson.GsonVerifyPwdPass;

public class LoginPresenterImpl implements LoginPresenter, ProgressView {

    private LoginView view;
    private Context context;
    private StatusModel model;

    private LoginUserManager userDao;

    public LoginPresenterImpl(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context passed in implements LoginView.
        view = (LoginView) context;
        userDao = new LoginUserManager(BaseApplication.getInstance());
        model = new StatusModelImpl(context);
    }

    /**
     * Earlier login rows are deleted before the new one is inserted, the id goes into preferences
     * before the insert, and success is reported through showError with code 1.
     */
    private void saveLogin(LoginUserEntity loginUser) {

        // 保存登录信息
        userDao.deleteAll(LoginUserEntity.class);

        UserPreferences.getInstance(context).setUserMid(loginUser.getmId());

        userDao.insert(loginUser);

        Logger.log(getClass(), "用户平台id：" + UserPreferences.getInstance(context).getUserMid());

        Logger.log(getClass(), "用户登录成功！");

        Logger.log(getClass(), userDao.loadAll().toString());

        view.showError(1, "登录成功：" + loginUser.getMobile());

    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {

    }

    @Override
    public void onResponse(BaseGsonResponseEntity response, String uniqueness) {

        Logger.log(getClass(), "请求地址：" + uniqueness);

        // Loading is hidden on every reply before its outcome is checked; onFinish hides it again.
        view.hideLoading();

        if (ResponseCodes.isSuccessCode(response.getIs_success())) {

            if (uniqueness.equals(ApiUrls.getUserLoginUrl())) {

                // Cast without a type check; it relies on login asking for GsonLoginUser.
                LoginUserEntity loginUser = ((GsonLoginUser) response).getResponse();

                // parseInt throws NumberFormatException for a null or non-numeric status. Only 1
                // saves the user; 0, 2, 3 and any other value do nothing.
                int status = Integer.parseInt(loginUser.getStatus());

                switch (status) {

                    case 0:
                    case 2:
                    case 3:
                        break;
                    case 1:
                        // 保存用户信息
                        saveLogin(loginUser);
                        break;
                }
            } else if (uniqueness.equals(ApiUrls.getVerifyPasswordUrl())) {

                // 判断密码是否合法
                GsonVerifyPwdPass gsonVerifyPwdPass;
                if (response instanceof GsonVerifyPwdPass) {
                    gsonVerifyPwdPass = (GsonVerifyPwdPass) response;
                    // Flag "1" maps to setLoading(false) and any other flag to setLoading(true); a
                    // null flag throws here, and a reply of another class is ignored.
                    if (gsonVerifyPwdPass.getResponse().getFlag().equals("1")) {
                        view.setLoading(false);
                    } else
                        view.setLoading(true);
                }
            } else if (uniqueness.equals(ApiUrls.getRecoverPasswordUrl())) {
                // 忘记密码
                view.setLoginEnabled(true);
            } else if (uniqueness.equals(ApiUrls.getSendSmsUrl())) {
                // 成功获取验证码
                view.showMessage("获取验证码成功~");
            }
        } else {
            view.onFailure(response.getError());
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Only this exact message text turns into setLoginEnabled(false) instead of a failure
        // message; any other wording goes to onFailure.
        if ("该手机号未注册，请您注册后操作！".equals(errorMsg))
            view.setLoginEnabled(false);
        else
            view.onFailure(errorMsg);
        view.hideLoading();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void register(LoginRequest registerRequest) {

    }

    @Override
    public void login(LoginRequest loginRequest) {

        // 用户登录
        model.request(ApiUrls.getUserLoginUrl(), loginRequest, GsonLoginUser.class, this);
    }

    @Override
    public void setPassword(SettingPwdRequest settingPwdRequest) {
        // A successful reply calls setLoginEnabled(true).
        model.request(ApiUrls.getRecoverPasswordUrl(), settingPwdRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void requestVerifyCode(VerifyCodeRequestParams requestParams) {
        // A successful reply shows a confirmation message.
        model.request(ApiUrls.getSendSmsUrl(), requestParams, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void verifyPassword(VerifyPwdRequest verifyPwdRequest) {
        // Asks for GsonVerifyPwdPass so onResponse can read the flag from the reply.
        model.request(ApiUrls.getVerifyPasswordUrl(), verifyPwdRequest, GsonVerifyPwdPass.class, this);
    }

    @Override
    public void onFinish() {
        view.hideLoading();
    }
}
