/*
 * Gives HttpRequester's request the name sendRequest. sendRequest hands its url, request entity,
 * response class and listener unchanged to execute, so the callbacks, and the url passed as
 * onSuccess's second argument, are the same as HttpRequester's.
 */
package com.rensano.common.http.request;

import android.content.Context;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.net.request.HttpRequester;

/**
 * 与HttpRequester同一请求，以sendRequest发送
 */
public class RequestClient extends HttpRequester {

    public RequestClient(Context context) {
        super(context);
    }

    public void sendRequest(String url, BaseRequestEntitiy entitiy,
                            Class<? extends BaseGsonResponseEntity> responseClass, ResponseListener listener) {
        execute(url, entitiy, responseClass, listener);
    }
}
