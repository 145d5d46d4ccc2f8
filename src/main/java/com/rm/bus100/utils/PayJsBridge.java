/*
 * Exposes one JavaScript-callable method to a WebView payment page. It passes the received order
 * id to the owning PayWapActivity's status query.
 */
package com.rm.bus100.utils;

import android.webkit.JavascriptInterface;

import com.rm.bus100.activity.PayWapActivity;

/**
 * 供WAP支付页面的JS调用
 */
public class PayJsBridge {

    private PayWapActivity activity;

    public PayJsBridge(PayWapActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getOrderId(String orderId) {
        activity.queryPayStatus(orderId);
    }

}
