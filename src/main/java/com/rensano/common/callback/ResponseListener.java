/*
 * Extends BaseListener with a typed onSuccess that receives the parsed entity and a message.
 */
package com.rensano.common.callback;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;

/**
 * 处理请求成功的接口
 */
public interface ResponseListener<T extends BaseGsonResponseEntity> extends BaseListener {

    public void onSuccess(T result,String msg);



}
