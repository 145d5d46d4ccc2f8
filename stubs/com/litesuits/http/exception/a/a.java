/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Failure handler: a(HttpException) hands the exception to the method for its kind.
 */
package com.litesuits.http.exception.a;

import com.litesuits.http.data.e;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class a {

    protected abstract void a(HttpClientException e, ClientException type);

    protected abstract void a(HttpNetException e, NetException type);

    protected abstract void a(HttpServerException e, ServerException type, e status);

    public void a(HttpException e) {
        if (e instanceof HttpNetException) {
            a((HttpNetException) e, ((HttpNetException) e).getExceptionType());
        } else if (e instanceof HttpServerException) {
            a((HttpServerException) e, ((HttpServerException) e).getExceptionType(), null);
        } else if (e instanceof HttpClientException) {
            a((HttpClientException) e, ((HttpClientException) e).getExceptionType());
        }
    }
}
