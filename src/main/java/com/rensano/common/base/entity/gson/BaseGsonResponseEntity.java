/*
 * Serializable holder for a server JSON reply: a nested BaseResponseEntity from the same package
 * in base, plus a top-level is_success int and error text, each with a plain getter and setter.
 * Subclasses such as the city-selection response add their own payload field.
 */
package com.rensano.common.base.entity.gson;

import java.io.Serializable;

/**
 * 服务端返回到本地的json数据
 */
public class BaseGsonResponseEntity implements Serializable {

    public BaseResponseEntity base;

    protected int is_success;

    protected String error;

    public BaseResponseEntity getBase() {
        return base;
    }

    public String getError() {
        return error;
    }

    public int getIs_success() {
        return is_success;
    }

    public void setBase(BaseResponseEntity base) {
        this.base = base;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    @Override
    public String toString() {
        // BaseResponseEntity in this package does not override toString, so base prints in the
        // default Object form, and only error is wrapped in quotes.
        return "BaseGsonResponseEntity{" +
                "base=" + base +
                ", is_success=" + is_success +
                ", error='" + error + '\'' +
                '}';
    }
}
