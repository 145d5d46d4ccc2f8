/*
 * Holds the four pair names that RequestSender.buildParams sends with each request, plus the fixed
 * values for encryption type and terminal type.
 */
package com.rensano.common.request;

/**
 * 网络请求 服务端规范格式存储类
 * 封装格式
 */
public class RequestParams {

    public static final String KEY_PARAM = "param";
    public static final String KEY_ENCRYPT_TYPE = "encrypt_type";
    public static final String KEY_TERMINAL_TYPE = "terminalType";
    public static final String KEY_VERSION = "version";

    public static final String VALUE_RSA = "RSA";
    public static final String VALUE_TERMINAL_TYPE = "1";

}
