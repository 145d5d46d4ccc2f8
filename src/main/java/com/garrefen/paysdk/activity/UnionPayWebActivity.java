/*
 * Shows the payment page for one order in a WebView and returns to PayHomeActivity when it ends.
 * init reads the order from the launching intent's extras, configures the WebView, installs a
 * client that watches every page load, and loads the payment URL with the order fields as query
 * parameters. When a started page matches the finish or return URL, the activity opens
 * PayHomeActivity with payType 0 and closes. The title back button and the back key at the first
 * page also close it, but they pass threePayType 7 as well.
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

public class UnionPayWebActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleView;
	private WebView webView;
	private PayHome payHome;	
	private String hid;
	private String produceType;
	private RelativeLayout warningLayout;
	/**
	 * Set once a finish or return URL has been seen, so page starts that follow no longer show the
	 * loading dialog.
	 */
	private boolean finished;

	@Override
	public void init() {
		titleView = (TextView) findViewById(ResourceIds.ViewIds.paytitletext);
		titleView.setText(getResources().getString(ResourceIds.StringIds.payhometitle));
		payHome = (PayHome) getIntent().getExtras().get("payHome");
		hid = getIntent().getExtras().getString("hid");
		produceType = getIntent().getExtras().getString("produceType");
		warningLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.paywarning);	
		warningLayout.setVisibility(View.GONE);	
		webView = (WebView) findViewById(ResourceIds.ViewIds.wb_alipay);	
		backButton = (ImageView) findViewById(ResourceIds.ViewIds.paytitleback);
		backButton.setOnClickListener(this);
		
		WebSettings settings= webView.getSettings();
		// 禁用表单数据保存
		settings.setSaveFormData(false);
		
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog that onPageStarted showed, once each page ends.
				if(loading != null){
					loading.dismiss();
				}
				Logger.log(this.getClass(), url + "===========================");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.log(this.getClass(), url + "============================");
				// A substring match on either URL ends the flow, so a matching URL with extra
				// query parameters still counts.
				if(url.contains(ApiUrls.UNION_PAY_FINISH_URL) || url.contains(ApiUrls.UNION_PAY_RETURN_URL)){
					startActivity(new Intent(UnionPayWebActivity.this, PayHomeActivity.class).putExtra("payType", 0));
					if(loading != null){
						loading.dismiss();
					}
					finish();
					finished = true;
				}else{
					if(!finished){
						if(loading == null){
							loading = new LoadingDialog(UnionPayWebActivity.this);
						}
						loading.show();
					}
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时中止加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.log(this.getClass(), "shouldOverrideUrlLoading" + url + "===============================================");
				// Loads every link in this same WebView and returns true, so navigation stays
				// inside the activity and in the history that onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			}
		});
		// Uri.encode keeps spaces or & in a value from breaking the query; e.g. hid "a b" is sent
		// as "a%20b". String.valueOf turns the payHome fields into text first.
		webView.loadUrl(ApiUrls.UNION_PAY_URL + "?orderInfo=" + Uri.encode(String.valueOf(payHome.getDestination())) + "&orderNo=" + Uri.encode(String.valueOf(payHome.getOrderNo())) + "&hid=" + Uri.encode(hid)
				+ "&produceType=" +Uri.encode(produceType));
	}

	@Override
	public void onClickEvent(View view) {
		webView.destroy();		
		startActivity(new Intent(this, PayHomeActivity.class).putExtra("payType", 0).putExtra("threePayType", 7));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back steps through the WebView's own history first; only at the first page does it
			// leave the way the title back button does.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				webView.destroy();
				startActivity(new Intent(this, PayHomeActivity.class).putExtra("payType", 0).putExtra("threePayType", 7));
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void setContentLayout() {
		setContentView(ResourceIds.LayoutIds.activity_alipayweb);
	}

}
