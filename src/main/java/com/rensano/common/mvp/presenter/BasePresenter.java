/*
 * Callbacks for a model's request, built on ResponseListener. Its default onSuccess forwards to
 * onResponse, so a presenter given to HttpRequester.execute as a listener also receives the
 * request url as uniqueness.
 */
package com.rensano.common.mvp.presenter;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.callback.ResponseListener;

/**
 * Presenter基类：作为BaseModel.request的回调，onResponse的uniqueness为请求地址。
 * The same callbacks as ResponseListener under the presenters' names.
 */
public interface BasePresenter extends ResponseListener {
    void onStart();
    void onResponse(BaseGsonResponseEntity response, String uniqueness);
    void onError(String errorMsg);
    void onCancel();
    void onFinish();

    default void onSuccess(BaseGsonResponseEntity result, String msg) {
        onResponse(result, msg);
    }
}
