/*
 * Adds nothing to HttpRequester beyond passing the context to its constructor.
 */
package com.rensano.common.net.request;

import android.content.Context;

/**
 * 与HttpRequester同一请求（send）
 */
public class AsyncHttpRequest extends HttpRequester {

    public AsyncHttpRequest(Context context) {
        super(context);
    }
}
