/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Kinds of server-side failure; chiReason is the text shown to the user.
 */
package com.litesuits.http.exception;

public enum ServerException {
    ServerError("服务器返回错误");

    public final String chiReason;

    ServerException(String chiReason) {
        this.chiReason = chiReason;
    }
}
