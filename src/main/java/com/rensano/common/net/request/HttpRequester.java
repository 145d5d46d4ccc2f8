/*
 * Sends a request through a RequestSender owned by each instance and relays all five of the
 * sender's callbacks to one ResponseListener. The only change on the way is that onSuccess also
 * gets the request url as its second argument, so one listener can tell apart replies to different
 * urls. execute does the work; send, and the post and sendRequest of subclasses, only call it with
 * the same arguments.
 */
package com.rensano.common.net.request;

import android.content.Context;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.request.RequestCallback;
import com.rensano.common.request.RequestSender;

/**
 * 网络请求：经RequestSender加密发送，ResponseDecoder解密解析后回调listener，
 * onSuccess的第二个参数为请求地址
 */
public class HttpRequester {

    private RequestSender requestSender = new RequestSender();

    public HttpRequester(Context context) {
    }

    public void execute(final String url, BaseRequestEntitiy entitiy,
                        Class<? extends BaseGsonResponseEntity> responseClass,
                        final ResponseListener listener) {
        // url is final so the callback, which can run after execute returns, can still pass it to
        // onSuccess.
        requestSender.sendRequest(url, entitiy, responseClass, new RequestCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity result) {
                // The url, not a message, fills the second argument; listeners use it to match the
                // reply to its request.
                listener.onSuccess(result, url);
            }

            @Override
            public void onFailure(String strMsg) {
                listener.onFailure(strMsg);
            }

            @Override
            public void onProgress() {
                listener.onProgress();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    public void send(String url, BaseRequestEntitiy entitiy,
                     Class<? extends BaseGsonResponseEntity> responseClass, ResponseListener listener) {
        execute(url, entitiy, responseClass, listener);
    }
}
