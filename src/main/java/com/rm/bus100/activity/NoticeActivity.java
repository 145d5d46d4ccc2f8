/*
 * Shows a paged list of system notices with pull-to-refresh and load-more. A refresh resets pageNo
 * to 1 and a load-more increments it, and both send the same request. loadMode records which
 * gesture started the request, so the EventBus reply handler knows whether to clear the list and
 * which finish call to make on the refresh layout. Tapping a notice records it as read in
 * AppPreferences, opens its detail and hides its red dot.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.adapter.NoticeListAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.NoticeRequestBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.entity.response.NoticeResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告列表Activity
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.RefreshListener {

	private TextView titleView;
	private LinearLayout backLayout;
	private PullableListView noticeListView;
	private PullToRefreshLayout refreshLayout;
	private NoticeListAdapter noticeAdapter;
	/**
	 * Shared with the adapter; the reply handler changes it in place.
	 */
	private List<NoticeMsgResponseBean> notices = new ArrayList<NoticeMsgResponseBean>();
	/**
	 * Page to request next; starts at 1 for the first load.
	 */
	private int pageNo = 1;
	// 1：下拉刷新；2：加载更多
	private int loadMode;

	// 获取公告列表
	private void requestNotices() {
		showProgressDialog("正在获取公告列表...");

		final NoticeRequestBean rreq = new NoticeRequestBean();
		// Page number and size are sent as strings, with 15 notices requested per page.
		rreq.pageNo = "" + pageNo;
		rreq.pageSize = "15";
		RequestManager.getInstance().request(2, ApiUrls.getMessagesUrl(), rreq, NoticeResponseBean.class, this);
	}

	// 启动该活动
	public static void launch(Context context) {
		Intent intent = new Intent(context, NoticeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadMode = 1;
		pageNo = 1;
		requestNotices();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMode = 2;
		// Advanced before the request; the reply handler steps it back if the load fails.
		pageNo++;
		requestNotices();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		refreshLayout.setOnRefreshListener(this);
		backLayout.setOnClickListener(this);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes notices directly, matching the list the adapter shows.
				AppPreferences.getInstance().setNewsReadItem(notices.get(position).msgId);
				Intent noticeIntent = new Intent(NoticeActivity.this, MessageDetailActivity.class);
				noticeIntent.putExtra("noticeId", notices.get(position).msgId);
				startActivity(noticeIntent);
				// The red dot on the tapped row is hidden at once instead of waiting for the
				// adapter to redraw.
				ImageView s = (ImageView) view.findViewById(R.id.iv_redpoint_item);
				s.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void initView() {
		noticeListView = (PullableListView) findViewById(R.id.lv_notice);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
	}

	@Override
	protected void initViewData() {
		titleView.setText("系统公告");

		noticeAdapter = new NoticeListAdapter(notices, this);
		noticeListView.setAdapter(noticeAdapter);

		requestNotices();
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		EventBus.getDefault().register(this);

		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName("公告列表");

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	public void onEventMainThread(NoticeResponseBean event) {
		if (event != null) {
			if (this.getClass() != event.currentClass) {
				return;
			}
			hideProgressDialog();
			if (event.isSucess()) {
				if (loadMode == 1) {
					refreshLayout.refreshFinish(0);
					// A refresh replaces the list, so the list is cleared before the first page is
					// added.
					notices.clear();
				} else {
					refreshLayout.loadMoreFinish(0);
				}
				// The last-check time is updated on every successful reply, whichever mode sent
				// it.
				AppPreferences.getInstance().setNoticeLastTime(StringUtils.getCurrentTime());
				
				if (event.msgList != null) {
					if (pageNo == 1 && !event.msgList.isEmpty()) {
						// This is saved only when the first page has at least one entry.
						AppPreferences.getInstance().setIndexRedItem(event.msgList.get(0).msgId);//保存最新一条的id
					}
					notices.addAll(event.msgList);
				}
				noticeAdapter.notifyDataSetChanged();
			} else {
				if (loadMode == 1) {
					refreshLayout.refreshFinish(2);
				} else {
					refreshLayout.loadMoreFinish(2);
					// A failed load-more steps back: a failure while fetching page 3 returns
					// pageNo to 2, so the next load-more asks for page 3 again.
					pageNo--;
				}

			}
		}
	}
}
