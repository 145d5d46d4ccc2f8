/*
 * Shows a web page in a WebView, using the URL and optional title from the launching intent's
 * "link" and "title" extras. initListeners finds the WebView, enables JavaScript and installs a
 * client that hides the loading indicator when a page finishes, fails or hits a certificate error.
 * initData then normalizes the URL, shows loading and starts the load, so it depends on
 * initListeners having run first.
 */
package com.bravatro.bus.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensano.common.utils.Logger;
import com.jalmevik.R;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.ToastUtils;

/**
 * 通用页面、网页加载
 */
public class CommonActivity extends BaseCustomerActivity {

    /**
     * Assigned only in initListeners, so it is null before that runs.
     */
    private WebView webView;
    private String pageTitle;
    private String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);

        // Each callback ends with hideLoading, so the indicator shown in initData is dismissed
        // however the load ends.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate cannot be verified
                handler.cancel();
                hideLoading();
            }
        });
    }


    @Override
    protected void initData(Bundle bundle) {

        //标题
        pageTitle = getIntent().getStringExtra("title");
        //网页地址
        pageUrl = getIntent().getStringExtra("link");
        if(!StringUtils.isEmpty(pageUrl)){
            Logger.debug(getClass(),"网络加载地址：" + pageUrl);
            String headUrl = pageUrl.length() >= 4 ? pageUrl.substring(0,4) : pageUrl;
            if(!headUrl.equals("http"))
                pageUrl = "http://" + pageUrl;
            showLoading();
            webView.loadUrl(pageUrl);
        }else{
            // A missing or empty link skips loading, so no loading indicator is shown in this
            // case.
            ToastUtils.showToast(CommonActivity.this, "url为空~");
        }

        if(!StringUtils.isEmpty(pageTitle)){
            setTitleText(pageTitle);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the indicator when the activity is paused mid-load, so it is not left showing.
        hideLoading();
    }

}
