/*
 * Holds the JSON key names ResponseDecoder reads from decrypted replies, plus a success code of 1.
 */
package com.rensano.common.response;

/**
 * 返回的键值类
 */
public class ResponseKeys {

    public static final int SUCCESS_CODE = 1;
    public static final String RESULT_KEY = "result";
    public static final String IS_SUCCESS_KEY = "is_success";
    public static final String ERROR_KEY = "error";
    public static final String RESPONSE_KEY = "response";

}
