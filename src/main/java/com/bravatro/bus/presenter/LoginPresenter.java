/*
 * Presenter contract for the login screen: sign in, register, set a password, request a
 * verification code and check a password, each with its own request object, with results reaching
 * the view through the implementation.
 */
package com.bravatro.bus.presenter;

import com.rensano.common.mvp.presenter.BasePresenter;
import com.bravatro.bus.entity.request.LoginRequest;
import com.bravatro.bus.entity.request.SettingPwdRequest;
import com.bravatro.bus.entity.request.VerifyCodeRequestParams;
import com.bravatro.bus.entity.request.VerifyPwdRequest;

/**
 * Function: 登录Presenter
 */

public interface LoginPresenter extends BasePresenter{

    void login(LoginRequest loginRequest);

    void setPassword(SettingPwdRequest settingPwdRequest);

    void requestVerifyCode(VerifyCodeRequestParams requestParams);

    void verifyPassword(VerifyPwdRequest verifyPwdRequest);

    void register(LoginRequest registerRequest);

}
