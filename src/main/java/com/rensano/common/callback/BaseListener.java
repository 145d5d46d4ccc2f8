package com.rensano.common.callback;

/**
 * 通用回调接口
 */
public interface BaseListener {

    /**
     * Lifecycle callbacks only. ResponseListener adds the success callback.
     */
    public void onStart();
    public void onFailure(String strMsg);

    public void onProgress();

    public void onFinish();
}
