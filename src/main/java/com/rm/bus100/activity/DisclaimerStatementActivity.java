/*
 * Shows the disclaimer text fetched from the server. initViewData shows a progress dialog and
 * requests a ContentResponseBean from the disclaimer address. The reply comes back on EventBus,
 * which is registered in onCreate before the request and unregistered in onDestroy.
 * onEventMainThread renders the reply's content as HTML in the text view. The back control
 * finishes with a closing animation.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class DisclaimerStatementActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backContainer;
	private TextView titleView;
	private TextView contentView;
	/**
	 * 免责声明
	 */
	public static void start(Context context){
		Intent intent = new Intent(context,DisclaimerStatementActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer_statement);
		
		EventBus.getDefault().register(this);
		
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("免责声明");
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		backContainer.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		backContainer=(LinearLayout) this.findViewById(R.id.ll_tab_back);
		titleView=(TextView) this.findViewById(R.id.tv_head_title);
		titleView.setText("免责声明");
		contentView=(TextView) this.findViewById(R.id.tv_disclaimer_statement);
	}

	@Override
	protected void initViewData() {
		showProgressDialog("数据加载中...");
		BaseRequestBean busrequest = new BaseRequestBean();
		// The leading 2 is passed unchanged to RequestManager; ContentResponseBean.class names the
		// reply type that onEventMainThread receives.
		RequestManager.getInstance().request(2, ApiUrls.getDisclaimerUrl(),
				busrequest,ContentResponseBean.class, this);
	}

	@Override
	public void onClick(View v) {
		if (v == backContainer) { // 返回
			finish();
			overridePendingTransition( R.anim.activity_close_enter, R.anim.activity_close_exit);
		
		}
	}
	public void onEventMainThread(ContentResponseBean ContentResponseBean)
	{
		
		if (ContentResponseBean != null) {
			// Replies meant for another class are ignored and leave the progress dialog showing.
			if (getClass() != ContentResponseBean.currentClass) {
				return;
			}
			hideProgressDialog();
			if (ContentResponseBean.isSucess()) {
				// Html.fromHtml turns the server's markup into styled text for the TextView.
				contentView.setText(Html.fromHtml(ContentResponseBean.content));
			} else {
				// On failure only a non-empty error is toasted, and the content view keeps its
				// layout text.
				if (!StringUtils.isEmpty(ContentResponseBean.error)) {
					ToastUtil.showToast(this, ContentResponseBean.error);
				}
			}
		}
	
	}
}
