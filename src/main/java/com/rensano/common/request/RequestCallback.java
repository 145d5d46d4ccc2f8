/*
 * Receives request lifecycle events; RequestSender and ResponseDecoder call it with untyped
 * BaseGsonResponseEntity results.
 */
package com.rensano.common.request;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;

public interface RequestCallback {

    public void onStart();
    
    public void onSuccess(BaseGsonResponseEntity result);

    public void onFailure(String strMsg);

    public void onProgress();

    public void onFinish();
}
