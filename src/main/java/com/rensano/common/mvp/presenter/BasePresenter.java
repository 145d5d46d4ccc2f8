package com.rensano.common.mvp.presenter;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;

/**
 * Presenter基类：作为BaseModel.request的回调，onResponse的uniqueness为请求地址
 */
public interface BasePresenter {

    void onStart();

    void onResponse(BaseGsonResponseEntity response, String uniqueness);

    void onError(String errorMsg);

    void onCancel();

    void onFinish();
}
