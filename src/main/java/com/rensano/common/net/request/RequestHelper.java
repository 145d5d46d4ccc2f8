/*
 * Exposes HttpRequester.execute under the name post. post adds nothing of its own: it passes its
 * four arguments unchanged, so the callbacks, and the url given to onSuccess, match
 * HttpRequester's.
 */
package com.rensano.common.net.request;

import android.content.Context;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.callback.ResponseListener;

/**
 * 与HttpRequester同一请求，以post发送
 */
public class RequestHelper extends HttpRequester {

    public RequestHelper(Context context) {
        super(context);
    }

    public void post(String url, BaseRequestEntitiy entitiy,
                     Class<? extends BaseGsonResponseEntity> responseClass, ResponseListener listener) {
        execute(url, entitiy, responseClass, listener);
    }
}
