/*
 * Hosts a payment web page in a WebView and, when the user leaves it, asks the server for the
 * order's state to decide which screen comes next. The URL and order id come from the intent, and
 * a Discount, if present, adds its id and product type to the URL before the page loads. The back
 * bar, or Back when the WebView has no history, sets navigatingToOrder and sends an order-detail
 * request. The reply arrives through EventBus in onEventMainThread, which opens order detail when
 * the flag is set and the payment result screen otherwise. A PayJsBridge is exposed to page
 * scripts under the name "jsCall".
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RedpaperResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.PayJsBridge;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class PayWapActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private ProgressBar progressBar;
	private String url;
	private String orderId;
	private LinearLayout backLayout;
	private Discount discount;
	/**
	 * Set when the user leaves the page; it makes the next successful order reply open order
	 * detail instead of the payment result.
	 */
	private boolean navigatingToOrder=false;
	/**
	 * Last successful order reply; the red-paper handler reuses it as the order to show.
	 */
	OrderInfoResponseBean orderInfo;
	
	/**
	 * Both navigation helpers finish this activity, so the web page is not left on the back stack.
	 */
	private void startOrderInfo(OrderInfoResponseBean info){
		Intent intent=new Intent(this, OrderInfoActivity.class);
		intent.putExtra("isFromPay", true);
		intent.putExtra("mOrderInfo", info);
		startActivity(intent);
		finish();
	}
	private void startPayResult(OrderInfoResponseBean info,BannerInfo discount){
		Intent intent=new Intent(this, PayResultActivity.class);
		intent.putExtra("mOrderInfo", info);
		intent.putExtra("discount", discount);
		startActivity(intent);
		finish();
	}
	/**
	 * Uses the given id unless it is empty, then falls back to the intent's order id; the reply
	 * comes back as an OrderInfoResponseBean event.
	 */
	public void queryPayStatus(String id) {
		showProgressDialog("正在确认支付状态");
		GetRefundInfoRequestBean param = new GetRefundInfoRequestBean();
		param.orderId = StringUtils.isEmpty(id) ? orderId : id;
		RequestManager.getInstance().sendRequest(2,
				ApiUrls.getOrderDetailUrl(), param, OrderInfoResponseBean.class,
				this);
	}
	@Override
	protected void initData() {
		url=getIntent().getStringExtra("url");
		orderId=getIntent().getStringExtra("orderId");
		discount=(Discount)getIntent().getSerializableExtra("discount");
		// Appended as extra query parameters, so url must already hold a query string; e.g.
		// "...?a=1" with did 5 and produceType 2 gives "...?a=1&hid=5&produceType=2".
		if(discount!=null){
			url=url+"&hid="+discount.did+"&produceType="+discount.produceType;
		}
	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		backLayout=(LinearLayout)findViewById(R.id.ll_tab_back);
		webView=(WebView)findViewById(R.id.wv_si);
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		// Density 240 zooms FAR and 160 zooms MEDIUM; every other density, e.g. 320, falls to
		// CLOSE.
		int x=getResources().getDisplayMetrics().densityDpi;
		if(x==240){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if(x==160){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else{
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		
		final PayJsBridge bridge=new PayJsBridge(this);
		// Registered under "jsCall" before JavaScript is enabled and before any page loads, so
		// page scripts can reach the bridge.
		webView.addJavascriptInterface(bridge, "jsCall");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS开启新的窗口
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView webView,String url) {
				super.onPageFinished(webView, url);
				// A page that finishes with zero content height leaves the progress bar showing.
				if(PayWapActivity.this.webView.getContentHeight()!=0){
					progressBar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
				    SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {//加载网页链接之前。如果网页中有链接，点击链接，会调。
				// URLs with this exact prefix go to an external ACTION_VIEW handler instead of the
				// WebView.
				if(url.startsWith("https://ibsbjstar.ccb.com.cn/app/ccbMain?CCB_IBSVersion=V5")){
					Intent intent=new Intent();     
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url=Uri.parse(url);   
					intent.setData(content_url);  
					startActivity(intent);
				}else{
					webView.loadUrl(url);
				}
				progressBar.setVisibility(View.VISIBLE);//加载网页链接即显示进度条
				// Returning true means the WebView never follows links itself; every link is
				// either loaded manually above or handed off, and the bar shows in both cases.
				return true;	
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){  
			  @Override  
			public void onProgressChanged(WebView view, int newProgress) {  
				  super.onProgressChanged(view, newProgress);
				  progressBar.setProgress(newProgress); 
				  progressBar.postInvalidate();  
			  }
			  @Override
			  public void onReceivedTitle(WebView webPage, String title) {
				super.onReceivedTitle(webPage, title);
			  }
			}); 
	}

	@Override
	protected void initViewData() {
		backLayout.setVisibility(View.VISIBLE);
		if(!StringUtils.isEmpty(url)){
			// An empty URL leaves the WebView blank and the progress bar in its layout state.
			webView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==backLayout){
			navigatingToOrder=true;
			queryPayStatus(orderId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_webview);
		// Registered before any request can be sent so replies reach the handlers; unregistered
		// again in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initData();
		initViewData();
		initEvent();
		
		this.setActivityName("支付网页");
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public void onEventMainThread(OrderInfoResponseBean responseBean) {
		if (responseBean == null) {
			return;
		} else if (this.getClass() != responseBean.currentClass) {
			return;
		}
		hideProgressDialog();
		// This handler never attaches a banner, so PayResultActivity hides its share overlay for
		// results reached this way.
		BannerInfo tuanInfo=null;
		if (responseBean.isSucess()) {
			orderInfo=responseBean;
			// A query started by leaving the page leads to order detail, whatever the payment
			// state.
			if(navigatingToOrder){
				startOrderInfo(orderInfo);
				return;
			}
			if(orderInfo.isPaySucess()){
				DateUtil.isActivityOver();
				startPayResult(orderInfo, tuanInfo);
			}else{
				startPayResult(orderInfo, tuanInfo);
			}
		} else {
			// A failed reply only shows its error text, and the user stays on the page.
			if (!StringUtils.isEmpty(responseBean.error)) {
				ToastUtil.showToast(this, responseBean.error);
			}
		}
	}
	
	public void onEventMainThread(RedpaperResponseBean responseBean) {
		if (responseBean == null) {
			return;
		} else if (this.getClass() != responseBean.currentClass) {
			return;
		}
		hideProgressDialog();
		BannerInfo tuanInfo=null;
		// Only the first entry of a successful, non-empty list becomes the discount; otherwise the
		// result screen gets null.
		if (responseBean.isSucess()&&responseBean.data!=null&&!responseBean.data.isEmpty()) {
			tuanInfo=responseBean.data.get(0);
		}
		startPayResult(orderInfo, tuanInfo);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back steps through web history first; only with no history left does it query the
			// order state.
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				queryPayStatus(orderId);
				navigatingToOrder=true;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
