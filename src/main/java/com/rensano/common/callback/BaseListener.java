package com.rensano.common.callback;

/**
 * 通用回调接口
 */
public interface BaseListener {

    /**
     * Lifecycle callbacks only. ResponseListener adds the success callback.
     */
    public void onStart();
    public default void onFailure(String strMsg) {
        onError(strMsg);
    }

    public default void onProgress() {
    }

    /** The same failure under the name that some listeners implement. */
    public default void onError(String errorMsg) {
    }

    public default void onCancel() {
    }

    public void onFinish();
}
