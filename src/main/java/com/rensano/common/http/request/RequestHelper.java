/*
 * Adds nothing to RequestClient beyond passing the context to its constructor.
 */
package com.rensano.common.http.request;

import android.content.Context;

/**
 * 与RequestClient同一请求（sendRequest）
 */
public class RequestHelper extends RequestClient {

    public RequestHelper(Context context) {
        super(context);
    }
}
