/*
 * Shows a web page in a WebView with JavaScript enabled; the URL and the header title come from
 * the launching Intent's "url" and "title" extras. A progress bar follows the loading and hides at
 * 100 percent, and the back container closes the screen.
 */
package com.rm.bus100.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

/**
 * 获取优惠券页面
 */
public class GetDiscountWebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleTv; //标题
	private LinearLayout backLl; //返回按钮
	
	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;
	private String title, url;
	private TextView extraTv;

	@Override
	protected void initData() {
		// Either extra may be absent; a missing title falls back to the default header text in
		// initViewData.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

	}

	@Override
	protected void initEvent() {
		backLl.setOnClickListener(this);

	}

	@Override
	protected void initView() {

		// title
		titleTv = (TextView) findViewById(R.id.tv_head_title);

			
		backLl = (LinearLayout) findViewById(R.id.ll_tab_back);
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.mWebView);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setBackgroundColor(0);// 设置为透明色

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Any value below 100 shows the bar again, so a new navigation after a finished
				// load makes it visible.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书错误时取消加载
			}
		});

	}

	@Override
	protected void initViewData() {
		titleTv.setText(StringUtils.isEmpty(title) ? "领取优惠券" : title);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == backLl) {
			finish();
			return;
		} else if (v == extraTv) {

			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_html_detail);
		
		// initView and then initData must come before initViewData, which needs both the title
		// view and the extras; initEvent comes last because it uses backLl.
		initView();
		initData();
		initViewData();
		initEvent();
	}
}
