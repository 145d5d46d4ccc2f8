/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The server answered with a status other than 2xx.
 */
package com.litesuits.http.exception;

public class HttpServerException extends HttpException {

    private final ServerException type;

    public HttpServerException(ServerException type, int status) {
        super(type.chiReason + " " + status, null);
        this.type = type;
    }

    public ServerException getExceptionType() {
        return type;
    }
}
