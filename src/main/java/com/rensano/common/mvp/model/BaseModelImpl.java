/*
 * Sends each model request through a RequestSender owned by this instance and turns the sender's
 * callbacks into presenter calls. Start, failure and finish pass straight through, success reaches
 * onResponse with the request url as its uniqueness key, and progress is dropped.
 */
package com.rensano.common.mvp.model;

import android.content.Context;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.mvp.presenter.BasePresenter;
import com.rensano.common.request.RequestCallback;
import com.rensano.common.request.RequestSender;

/**
 * 经RequestSender发送请求：成功回调onResponse(结果, 请求地址)，失败回调onError
 */
public class BaseModelImpl implements BaseModel {

    private RequestSender requestSender = new RequestSender();

    public BaseModelImpl(Context context) {
    }

    @Override
    public void request(final String url, BaseRequestEntitiy entitiy,
                        Class<? extends BaseGsonResponseEntity> responseClass,
                        final BasePresenter presenter) {
        // url and presenter are final so the anonymous callback, which can run after request
        // returns, can still reach them.
        requestSender.sendRequest(url, entitiy, responseClass, new RequestCallback() {
            @Override
            public void onStart() {
                presenter.onStart();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity result) {
                // The url tells a presenter that sends several requests which one this result
                // answers.
                presenter.onResponse(result, url);
            }

            @Override
            public void onFailure(String strMsg) {
                presenter.onError(strMsg);
            }

            // Progress reports end here; the presenter never hears of them.
            @Override
            public void onProgress() {
            }

            @Override
            public void onFinish() {
                presenter.onFinish();
            }
        });
    }
}
