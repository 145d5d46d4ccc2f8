/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Kinds of net-side failure; chiReason is the text shown to the user.
 */
package com.litesuits.http.exception;

public enum NetException {
    NetworkError("网络连接失败");

    public final String chiReason;

    NetException(String chiReason) {
        this.chiReason = chiReason;
    }
}
