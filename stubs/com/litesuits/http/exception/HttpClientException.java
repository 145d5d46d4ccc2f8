/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * A failure on the client side (e.g. a bad URL or body).
 */
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {

    private final ClientException type;

    public HttpClientException(ClientException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }

    public ClientException getExceptionType() {
        return type;
    }
}
