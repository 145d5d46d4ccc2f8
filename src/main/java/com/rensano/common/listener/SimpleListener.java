/*
 * Declares start, failure and progress callbacks, but no success or finish callback.
 */
package com.rensano.common.listener;

/**
 * 简单接口回调
 */
public interface SimpleListener {

    public void onStart();

    public void onFailure(String strMsg);

    public void onProgress();
}
