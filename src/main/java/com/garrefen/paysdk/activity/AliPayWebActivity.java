/*
 * Loads the Alipay payment page for one order in a WebView and watches its navigation to tell when
 * the payment flow ends. init reads hid, produceType and the PayHome order from the launching
 * intent, builds the pay URL, and installs a WebViewClient whose onPageStarted shows the shared
 * loading dialog as pages start. Once the return URL appears, it opens PayHomeActivity with
 * payType 0 and threePayType 6 instead. backPressed, set by the back key, keeps that redirect from
 * firing after the user has left, and payRedirected, set by the redirect, stops the spinner from
 * showing again afterwards.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ApiUrls;
import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.rensano.common.utils.Logger;

/**
 * 支付宝支付
 * 
 */
public class AliPayWebActivity extends BaseActivity {
	private String hid;
	private String produceType;
	private RelativeLayout warningLayout;
	private TextView titleText;
	private PayHome payHome;
	private ImageView backButton;
	// 是否点击了返回按钮
	private boolean backPressed = false;
	// 支付宝地址栏链接
	private String lastAlipayUrl = "";
	// 是否已经跳转
	private boolean payRedirected;

	private WebView webView;

	@Override
	public void init() {
		titleText = (TextView) findViewById(ResourceIds.IdRes.paytitletext);
		titleText.setText(getResources().getString(
				ResourceIds.StringIds.payhometitle));

		// getExtras() has to be non-null here: the caller must supply hid, produceType and a
		// serializable payHome.
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		payHome = (PayHome) getIntent().getExtras().get("payHome");

		warningLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.paywarning);
		warningLayout.setVisibility(View.GONE);

		webView = (WebView) findViewById(ResourceIds.IdRes.wb_alipay);
		backButton = (ImageView) findViewById(ResourceIds.IdRes.paytitleback);
		backButton.setOnClickListener(this);

		WebSettings s = webView.getSettings();
		s.setSaveFormData(false);
		s.setJavaScriptEnabled(true);
		s.setSupportZoom(false);

		webView.setWebViewClient(new WebViewClient() {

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

				Logger.log(getClass(), "alipay--地址================" + url);

				// Keeps the most recent address on the mclient.alipay.com host in lastAlipayUrl.
				if (url.startsWith("https://mclient.alipay.com")) {
					lastAlipayUrl = url;
				}

				// Reaching the return URL means the Alipay flow is over; after a back press this
				// is ignored, because onKeyDown has already started PayHomeActivity.
				if (url.contains(ApiUrls.ALIPAY_RETURN_URL) && !backPressed) {
					startActivity(new Intent(AliPayWebActivity.this,
							PayHomeActivity.class).putExtra("payType", 0)
							.putExtra("threePayType", 6));
					if (loading != null) {
						loading.dismiss();
					}

					payRedirected = true;
				} else {
					// After the redirect, later page starts no longer bring up the loading dialog;
					// the loading field comes from BaseActivity and is created once, on first use.
					if (!payRedirected) {
						if (loading == null) {
							loading = new LoadingDialog(AliPayWebActivity.this);
						}
						loading.show();
					}
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling aborts the load of any page whose certificate check fails.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load web pages itself; the alipays: scheme is
				// handed through ACTION_VIEW to whatever app handles it, and every other scheme is
				// swallowed by returning true.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}

				if (url.startsWith("alipays:")) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		// getDestination and getOrderNo go through String.valueOf before encoding, so a null
		// becomes the text null rather than throwing.
		webView.loadUrl(ApiUrls.ALIPAY_PAY_URL + "?orderInfo="
				+ Uri.encode(String.valueOf(payHome.getDestination()))
				+ "&orderNo=" + Uri.encode(String.valueOf(payHome.getOrderNo()))
				+ "&hid=" + Uri.encode(hid) + "&produceType=" + Uri.encode(produceType));
	}

	@Override
	public void setContentLayout() {
		setContentView(ResourceIds.LayoutIds.activity_alipayweb);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == ResourceIds.IdRes.paytitleback) {
			webView.destroy();
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"payType", 0).putExtra("threePayType", 6));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through WebView history first; only on the first page does it leave,
			// setting backPressed and sending the user to PayHomeActivity.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				backPressed = true;
				webView.destroy();
				startActivity(new Intent(this, PayHomeActivity.class).putExtra(
						"payType", 0).putExtra("threePayType", 6));
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
