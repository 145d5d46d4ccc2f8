/*
 * Holds reply status codes and key names, and decides which is_success values ResponseDecoder
 * treats as success.
 */
package com.rensano.common.response;

public class ResponseCodes {

    public static final int CODE_NONE = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PARTIAL = 2;

    public static final String EMPTY = "";

    public static final String VALUE_EMPTY = "empty";
    public static final String KEY_IS_SUCCESS = "is_success";
    public static final String KEY_ERROR = "error";
    public static final String KEY_RESPONSE = "response";

    /**
     * For example, 2 returns true just like 1, while 0 or any other code returns false.
     */
    public static boolean isSuccessCode(int code) {
        switch (code) {
            case CODE_SUCCESS:
                return true;
            case CODE_PARTIAL:
                return true;
            default:
                return false;
        }
    }
}
