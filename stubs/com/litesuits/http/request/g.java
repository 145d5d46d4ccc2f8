/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * A request with a String body result.
 */
package com.litesuits.http.request;

import com.litesuits.http.b.b;
import com.litesuits.http.request.a.h;
import com.litesuits.http.request.param.HttpMethods;

public class g extends a_2<String> {

    public final String url;
    public HttpMethods method;
    public b<String> listener;
    public h body;

    public g(String url) {
        this.url = url;
    }

    public g a(HttpMethods method) {
        this.method = method;
        return this;
    }

    public g a(b<String> listener) {
        this.listener = listener;
        return this;
    }

    public g a(h body) {
        this.body = body;
        return this;
    }
}
