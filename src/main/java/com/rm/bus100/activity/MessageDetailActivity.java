/*
 * Shows the detail of one notice. onCreate runs initView, then initData, then initViewData, so the
 * views exist and the title and noticeId extras from the launching Intent are read before the
 * request is sent. initViewData shows the passed title at once and posts a detail request with
 * noticeId. The reply comes back through EventBus in onEventMainThread, which either fills the
 * title and WebView or shows the error.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.request.NoticeMsgRequestBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvTitle;

	private TextView tv_title;

	private WebView mWebView;
	
	private String title;
	
	private String noticeId;
	
	/**
	 * The server's title replaces the one taken from the Intent. The HTML content is loaded with a
	 * null base URL, so the WebView has no page address to resolve relative links against.
	 */
	private void showNotice(NoticeMsgResponseBean bean){
		if(bean != null){

			tv_title.setText(Html.fromHtml(bean.title));
			mWebView.loadDataWithBaseURL(null,bean.content, "text/html", "utf-8", null);	
		}
	}
	
	@Override
	protected void initData() {
		Intent i = getIntent();
		title = i.getStringExtra("title");
		noticeId = i.getStringExtra("noticeId");
	}

	@Override
	protected void initEvent() {
		tv_tab_back.setOnClickListener(this);
	}

	private LinearLayout tv_tab_back;
	@Override
	protected void initView() {
		tvTitle=(TextView)findViewById(R.id.tv_head_title);
		tv_tab_back=(LinearLayout)findViewById(R.id.ll_tab_back);

		tv_title=(TextView)findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置字体默认大小
		// A colour value of 0 is fully transparent, so the layout behind the WebView shows
		// through.
		mWebView.setBackgroundColor(0);
	}

	@Override
	protected void initViewData() {
		tvTitle.setText("公告详情");
		if(!StringUtils.isEmpty(title)){
			tv_title.setText(Html.fromHtml(title));
		}
		showProgressDialog("正在获取公告详情...");
		NoticeMsgRequestBean request = new NoticeMsgRequestBean();
		request.msgId = noticeId;
		// The reply is not returned here; it arrives later as a NoticeMsgResponseBean event
		// handled by onEventMainThread.
		RequestManager.getInstance().request(2, ApiUrls.getMessageDetailUrl(), request,
				NoticeMsgResponseBean.class, this);
	}

	@Override
	public void onClick(View v) {
		if(v==tv_tab_back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_detail);
		// Registration happens before initViewData sends the request, so the reply event has a
		// registered receiver when it is posted.
		EventBus.getDefault().register(this);
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("公告详情");
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(NoticeMsgResponseBean response){
		// The currentClass check drops replies meant for other screens that post the same bean
		// type. Only a matching reply closes the progress dialog.
		if(response != null && this.getClass() == response.currentClass){
			hideProgressDialog();
			if(response.isSucess()){
				showNotice(response);
			}else{
				ToastUtil.showToast(this, response.error);
			}
		}
	}
}
