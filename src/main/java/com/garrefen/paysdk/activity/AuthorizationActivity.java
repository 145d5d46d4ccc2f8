/*
 * Shows a bank-card authorization page in a WebView, loading the URL passed in the intent. When
 * the flow ends, it returns to PayHomeActivity with payType 3 and the same CardBindInfo. The
 * WebViewClient treats a page start on either the authorization return URL or the back URL as that
 * end and finishes the activity; any other page start shows the shared loading dialog, which
 * onPageFinished dismisses. The title back button and the hardware back key lead to the same
 * PayHomeActivity screen.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

/**
 * 银行卡授权页面
 * 
 */
public class AuthorizationActivity extends BaseActivity {

	private WebView webView;
	private CardBindInfo cardBindInfo;
	private TextView titleText;
	private String url;

	@Override
	public void init() {
		titleText = (TextView) findViewById(ResourceIds.IdRes.paytitletext);
		titleText.setText(getResources().getString(
				ResourceIds.StringIds.payhometitle));

		cardBindInfo = (CardBindInfo) getIntent().getExtras().get(
				"cardBindInfo");
		// url is the start page supplied by the caller; cardBindInfo is only carried back to
		// PayHomeActivity.
		url = getIntent().getExtras().getString("url");

		findViewById(ResourceIds.IdRes.paywarning).setVisibility(View.GONE);
		webView = (WebView) findViewById(ResourceIds.IdRes.authorizationwv);
		findViewById(ResourceIds.IdRes.paytitleback).setOnClickListener(this);

		WebSettings s = webView.getSettings();
		s.setSaveFormData(false);
		s.setJavaScriptEnabled(true);
		s.setSupportZoom(false);
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {

			// 页面加载结束
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Either end URL closes the page: the card info goes back to PayHomeActivity, and
				// finish() removes this screen so that back does not return to it.
				if (url.contains(ApiUrls.AUTHORIZATION_RETURN_URL)
						|| url.contains(ApiUrls.AUTHORIZATION_BACK_URL)) {
					startActivity(new Intent(AuthorizationActivity.this,
							PayHomeActivity.class).putExtra("payType", 3)
							.putExtra("cardBindInfo", cardBindInfo));
					if (loading != null) {
						loading.dismiss();
					}
					finish();
				} else {
					if (loading == null) {
						loading = new LoadingDialog(AuthorizationActivity.this);
					}
					loading.show();
				}

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, whatever its scheme, is loaded in this same WebView rather than
				// handed to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	public void setContentLayout() {
		setContentView(ResourceIds.LayoutIds.activity_authorization);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == ResourceIds.IdRes.paytitleback) {
			startActivity(new Intent(AuthorizationActivity.this,
					PayHomeActivity.class).putExtra("payType", 3).putExtra(
					"cardBindInfo", cardBindInfo));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens PayHomeActivity, then leaves the key to the base class's default back
			// handling.
			startActivity(new Intent(AuthorizationActivity.this,
					PayHomeActivity.class).putExtra("payType", 3).putExtra(
					"cardBindInfo", cardBindInfo));
		}

		return super.onKeyDown(keyCode, event);
	}
}
