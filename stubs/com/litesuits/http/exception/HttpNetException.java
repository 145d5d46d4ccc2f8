/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The connection failed (no connection, refused, timed out).
 */
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {

    private final NetException type;

    public HttpNetException(NetException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }

    public NetException getExceptionType() {
        return type;
    }
}
