/*
 * Short-lived screen that either cancels an order or jumps to that order's travel details, then
 * closes. For an order ID without "PS" it requests a cancellation with notes and waits for
 * CancelOrderResponseBean on EventBus. An ID containing "PS" instead closes the inquiry and
 * ticket-filling screens, posts FlagHolder(true) and Spacer, and opens TravelDetailActivity in
 * pay-after mode. A missing ID just finishes.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.event.FlagHolder;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.event.Spacer;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class TransActivity extends BaseActivity {

	private String orderId;
	private View rootView;
	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("key_orderId");
	}

	@Override
	protected void initEvent() {
		// Tapping anywhere on the root view closes the screen.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initViewData() {
		if (!StringUtils.isEmpty(orderId)) {
			if(orderId.indexOf("PS")== -1){
				showProgressDialog("正在取消订单...");
				BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
				// Returning keeps the screen open until the cancel response arrives; that handler
				// finishes it.
				return;
			}
				else{
				ActivityStack mgr = ActivityStack.getInstance();
				mgr.finishActivity(OrderInquiryActivity.class);
				mgr.finishActivity(RobFillTicketActivity.class);
				EventBus.getDefault().post(new FlagHolder(true));
				EventBus.getDefault().post(new Spacer());
				startActivity(new Intent(this,TravelDetailActivity.class).putExtra("key_orderId",orderId).putExtra("isPayAfter",true));
			}
		}
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.activity_trans, null);
		setContentView(rootView);
		EventBus.getDefault().register(this);
		initView();
		initData();
		initViewData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Success posts Placeholder. A lost network or the fixed request-failure text just closes the
	 * screen. Any other failure sends the user to the order's travel details in pay-after mode.
	 */
	public void onEventMainThread(CancelOrderResponseBean event) {
		if(event == null) return;
		if(getClass() != event.currentClass)return;
		hideProgressDialog();
		if(event.isSucess()) {
			EventBus.getDefault().post(new Placeholder());
		}else {
			if(event.isNetUnavailable()) {
				finish();
				return;
			}

			if("网络请求失败...".equals(event.error)){
				finish();
				return;
			}
			ActivityStack mgr = ActivityStack.getInstance();
			mgr.finishActivity(OrderInquiryActivity.class);
			EventBus.getDefault().post(new FlagHolder(true));
			startActivity(new Intent(this,TravelDetailActivity.class).putExtra("key_orderId",orderId).putExtra("isPayAfter",true));
		}
		finish();
	}
}
