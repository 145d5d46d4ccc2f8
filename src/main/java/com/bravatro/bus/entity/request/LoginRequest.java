/*
 * Login request body: the base request fields plus loginName and password. Both can only be
 * written here and are null until set.
 */
package com.bravatro.bus.entity.request;

import com.rensano.common.base.entity.request.BaseRequestEntitiy;

/**
 * @method 登录
 */
public class LoginRequest extends BaseRequestEntitiy {

    private String loginName;
    private String password;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
