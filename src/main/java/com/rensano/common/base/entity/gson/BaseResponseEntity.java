/*
 * Serializable pair of an error_msg string and an is_success int with plain accessors;
 * BaseGsonResponseEntity's base field holds this type.
 */
package com.rensano.common.base.entity.gson;

import java.io.Serializable;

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
