/*
 * Serializable reply shape holding an error message, a result kept as a string and an int
 * resultCode, each private with a plain getter and setter; nothing here interprets resultCode or
 * parses result.
 */
package com.rensano.common.base.entity.response;

import java.io.Serializable;

/**
 * Result交互的基本返回值json
 */
public class BaseResultResponseEntity implements Serializable {
    private String error_msg;

    private String result;

    private int resultCode;

    public String getError_msg() {
        return error_msg;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
