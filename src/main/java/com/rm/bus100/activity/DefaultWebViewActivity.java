/*
 * Shows a web page in a WebView under a title bar; callers pass url and title as intent extras
 * through start. onCreate runs initView to set up the WebView, progress bar and SSL handling, then
 * initData to read the extras. initViewData follows: it sets the title and loads the URL, falling
 * back to a fixed address when url is empty. initEvent comes last and wires the back button.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class DefaultWebViewActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * 标题
	 */
	private TextView titleTv;

	/**
	 * 返回按钮
	 */
	private LinearLayout tabBackLl;
	
	/**
	 * 发布
	 */
	private TextView subTitleTv;
	
	/**
	 * h5页面地址
	 */
	private String url;
	private String title;

	/**
	 * 进度
	 */
	private ProgressBar progressBar;
	private WebView webView;
	private WebSettings webSettings;
	
	
	/**
	 * The "url" and "title" keys must match the ones initData reads.
	 */
	public static void start(Context context,String url,String title) {
		Intent intent = new Intent(context,
				DefaultWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	@Override
	protected void initData() {
		// An absent url is replaced in initViewData whenever StringUtils.isEmpty reports it empty.
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
	}

	@Override
	protected void initEvent() {
		tabBackLl.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		titleTv = (TextView) findViewById(R.id.tv_head_title);
		tabBackLl = (LinearLayout) findViewById(R.id.ll_tab_back);

		
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.mWebView);
		webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  
		webSettings.setTextSize(TextSize.NORMAL);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);
		// Colour 0 is fully transparent ARGB, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0); // 设置背景色
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 加载完成时隐藏进度条
				progressBar.setVisibility(newProgress == 100 ? View.GONE
						: View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading, so a page with a certificate error never displays.
				handler.cancel(); // 证书校验失败时不继续加载
			}

			// Returning super's result leaves the WebView to load followed links itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// web跳转
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	protected void initViewData() {
		titleTv.setText(title);
		if (StringUtils.isEmpty(url)) {
			url="http://www.baidu.com";
		}
		webView.loadUrl(url);
		titleTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tabBackLl) {
			finish();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_html_detail);

		// initData must run before initViewData, which uses url and title; initView must run first
		// because it creates the webView that initViewData loads into.
		initView();
		initData();
		initViewData();
		initEvent();
	}
	
}
