/*
 * Serializable error_msg and is_success pair with plain accessors; it has the same shape as the
 * gson-package BaseResponseEntity but is a separate type, so the two are not interchangeable.
 */
package com.rensano.common.base.entity.response;

import java.io.Serializable;

/**
 * 接口返回的基础数据结构
 */
public class BaseResponseEntity implements Serializable {
    protected String error_msg;

    protected int is_success;

    public String getError_msg() {
        return error_msg;
    }

    public int getIs_success() {
        return is_success;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }
}
