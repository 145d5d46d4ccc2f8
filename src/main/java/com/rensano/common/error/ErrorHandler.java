/*
 * Turns a request exception into one onFailure call on the RequestCallback it was built with.
 * RequestSender creates one per failed request and passes the exception to it. Each of the three
 * overrides, for client, network and server exceptions, clears context and then reports a text.
 */
package com.rensano.common.error;

import android.content.Context;

import com.rensano.common.request.RequestCallback;
import com.litesuits.http.data.e;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.exception.a.a;

/**
 * 请求失败处理类
 */
public class ErrorHandler extends a {

    private Context context;
    private RequestCallback listener;

    public ErrorHandler(Context context,RequestCallback listener){
        this.context=context;
        this.listener=listener;
    }

    @Override
    protected void a(HttpClientException e, ClientException type) {
        // With only a default case, every exception type takes the same path.
        switch (e.getExceptionType()) {
            default: break;
        }
        context = null;
        // Client failures report the exception message, while the network and server overrides
        // report type.chiReason.
        listener.onFailure(e.getMessage());
    }

    @Override
    protected void a(HttpNetException e, NetException type) {
        switch (e.getExceptionType()) {
            default: break;
        }

        context = null;
        listener.onFailure(type.chiReason);
    }

    @Override
    protected void a(HttpServerException e, ServerException type, e data) {
        switch (e.getExceptionType()) {
                default: break;
            }

            context = null;
            listener.onFailure(type.chiReason);

    }

}
