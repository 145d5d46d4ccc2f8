/*
 * Declares the one call a model offers: send a request to url and report how it went to the given
 * presenter.
 */
package com.rensano.common.mvp.model;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.mvp.presenter.BasePresenter;

/**
 * Model基类：发送请求，结果回调给presenter
 */
public interface BaseModel {

    void request(String url, BaseRequestEntitiy entitiy,
                 Class<? extends BaseGsonResponseEntity> responseClass, BasePresenter presenter);
}
