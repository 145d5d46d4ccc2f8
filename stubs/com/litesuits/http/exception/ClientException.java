/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Kinds of client-side failure; chiReason is the text shown to the user.
 */
package com.litesuits.http.exception;

public enum ClientException {
    SomeOtherException("客户端异常");

    public final String chiReason;

    ClientException(String chiReason) {
        this.chiReason = chiReason;
    }
}
