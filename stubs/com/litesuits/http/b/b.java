/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The request listener; every callback runs on the main thread.
 */
package com.litesuits.http.b;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.a_2;

public abstract class b<T> {

    public b(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
    }

    /** start */
    public void a(a_2<T> request) {
    }

    /** progress */
    public void a(a_2<T> request, long total, long current) {
    }

    /** success */
    public void a(T data, com.litesuits.http.e.b<T> response) {
    }

    /** failure */
    public void a(HttpException e, com.litesuits.http.e.b<T> response) {
    }

    /** end */
    public void a(com.litesuits.http.e.b<T> response) {
    }
}
