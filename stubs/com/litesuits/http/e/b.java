/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The response: a() is the body text (null if none was read).
 */
package com.litesuits.http.e;

public class b<T> {

    private final String body;

    public b(String body) {
        this.body = body;
    }

    public String a() {
        return body;
    }
}
