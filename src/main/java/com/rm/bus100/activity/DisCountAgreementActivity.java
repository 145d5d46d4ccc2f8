/*
 * Shows the discount usage rules page in a WebView, loading the address from the "url" extra.
 * onCreate runs initView before initData and initViewData, so the WebView is configured and the
 * url read before loadUrl. The back control finishes with a closing animation.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmevik.R;

public class DisCountAgreementActivity extends BaseActivity{

	private ViewGroup backContainer;
	private TextView titleView;
	private WebView webView;
	ProgressBar progressBar;
	private WebSettings webSettings;
	private String url;
	TextView subtitleView;

	@Override
	protected void initData() {
		url=getIntent().getStringExtra("url");
	}

	@Override
	protected void initEvent() {
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisCountAgreementActivity.this.finish();
				DisCountAgreementActivity.this.overridePendingTransition( R.anim.activity_close_enter, R.anim.activity_close_exit);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void initView() {
		backContainer = (ViewGroup) findViewById(R.id.ll_tab_back);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		progressBar= (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.mWebView);
		webSettings = webView.getSettings();
		// Scripts on the page are enabled, text size is fixed at NORMAL, and the background color
		// is set to 0 (transparent) so the layout shows through.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setBackgroundColor(0);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView; returning true tells the WebView the
				// navigation was handled, so no external browser opens.
				webView.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar shows while loading and hides at 100; its value follows each update, so
				// a page at 40 shows a visible bar at 40.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		});
	}

	@Override
	protected void initViewData() {
		titleView.setText("使用规则");
		// url is the extra read in initData; DisCountActivity fills it from its intent, its
		// response's discountremarks, or its latest query reply.
		webView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_agreement);
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("优惠券使用规则");
	}
}
