/*
 * Shows the outcome of a payment for the order passed in the intent under "mOrderInfo", with an
 * optional BannerInfo under "discount" that drives a share overlay. onCreate calls initView,
 * initData, initViewData and then initEvent. Views are looked up first because initData already
 * hides the overlay, and the order must be read before initViewData renders it. The overlay is
 * shown only after a successful payment, and only when a discount is present and DateUtil reports
 * the activity is not over. Tapping the overlay or the share button dismisses it, and so does Back
 * while it is visible.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

public class PayResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleText,payText,orderNumText,dateText,
		timeText,fromToText,busTypeText,ticketNumText,moneyText;
	private LinearLayout backLayout;
	private ImageView statusImage;
	private Button shareButton,goButton;
	private OrderInfoResponseBean orderInfo;
	/**
	 * Share overlay, hidden by a tap on itself, by the share button, or by Back while it is
	 * visible.
	 */
	private View shareLayout;
	private BannerInfo discountInfo;
	/**
	 * Wraps the paid amount; on failure it is made invisible rather than removed.
	 */
	private ViewGroup moneyContainer;
	
	@Override
	protected void initData() {
		orderInfo=(OrderInfoResponseBean)getIntent().getSerializableExtra("mOrderInfo");
		discountInfo=(BannerInfo)getIntent().getSerializableExtra("discount");
		if(discountInfo==null){
			shareLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		backLayout=(LinearLayout)findViewById(R.id.ll_tab_back);
		titleText=(TextView)findViewById(R.id.tv_head_title);
		
		payText=(TextView)findViewById(R.id.tv_pay);
		orderNumText=(TextView)findViewById(R.id.tv_order_num);
		dateText=(TextView)findViewById(R.id.tv_date);
		timeText=(TextView)findViewById(R.id.tv_time);
		fromToText=(TextView)findViewById(R.id.tv_from_to);
		busTypeText=(TextView)findViewById(R.id.tv_bus_type);
		ticketNumText=(TextView)findViewById(R.id.tv_ticket_num);
		moneyText=(TextView)findViewById(R.id.tv_money);
		
		statusImage=(ImageView)findViewById(R.id.iv_pay);
		
		shareButton=(Button)findViewById(R.id.btn_share);
		goButton=(Button)findViewById(R.id.btn_go);
		
		shareLayout=findViewById(R.id.fl_share);
		
		titleText.setText("支付结果");
		
		moneyContainer=(ViewGroup)findViewById(R.id.ll_money_container);
	}

	@Override
	protected void initViewData() {
		// With no order in the intent, no field is filled and the layout's default texts stay.
		if(orderInfo==null){
			return;
		}
		// A non-empty sub-order id is shown in preference to the parent order id.
		orderNumText.setText(StringUtils.isEmpty(orderInfo.getSubOrderId())?orderInfo.getOrderId():orderInfo.getSubOrderId());
		String fromTo=orderInfo.getSendCityName()+" - "+orderInfo.getEndPortName();
		fromToText.setText(fromTo);
		busTypeText.setText(orderInfo.getBusType());
		dateText.setText(StringUtils.formatDate(orderInfo.getSendDate()));
		timeText.setText(orderInfo.getSendTime()+" 出发");
		ticketNumText.setText(orderInfo.getBillNum()+"张");
		moneyText.setText("¥"+AmountFormatter.formatAmount(orderInfo.getSettleAmount()));
		// An ended activity hides the overlay in any case; the success branch below checks the
		// same condition again.
		if(DateUtil.isActivityOver()){
			shareLayout.setVisibility(View.GONE);
		}
		if(orderInfo.isPaySucess()){
			moneyContainer.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(discountInfo==null||DateUtil.isActivityOver()?View.GONE:View.VISIBLE);
			payText.setText(getString(R.string.pay_sucess));
			payText.setTextColor(getResources().getColor(R.color.c_pay_sucess));
			statusImage.setBackgroundResource(R.drawable.icon_pay_success);
		}else{
			shareLayout.setVisibility(View.GONE);
			// INVISIBLE keeps the amount's space in the layout, so the page keeps its shape on
			// failure.
			moneyContainer.setVisibility(View.INVISIBLE);
			payText.setText(getString(R.string.pay_fail));
			payText.setTextColor(getResources().getColor(R.color.c_pay_fail));
			statusImage.setBackgroundResource(R.drawable.icon_pay_error);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==backLayout){
			finish();
			overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		}else if(v==shareLayout){
			shareLayout.setVisibility(View.GONE);
		}else if(v==goButton){
			// Opens order detail flagged as coming from payment and finishes this screen, so Back
			// from there does not return here.
			Intent intent=new Intent(this,OrderInfoActivity.class);
			intent.putExtra("isFromPay", true);
			intent.putExtra("mOrderInfo", orderInfo);
			startActivity(intent);
			finish();
		}else if(v==shareButton){
			// The overlay closes before the checks, so it hides even when there is nothing to
			// share.
			shareLayout.setVisibility(View.GONE);
			if(discountInfo==null){
				return;
			}
			if(StringUtils.isEmpty(discountInfo.shareurl)){
				return;
			}
			// Dialog states one and two both share the discount link, passing 2 and 1 to
			// ShareUtils respectively; states three and four do nothing.
			FDialog.showNewShareDialog(true, this, new Callbacks.StateListener() {
				
				@Override
				public void onStateTwo() {
					ShareUtils.shareContentWithDefaultIcon(PayResultActivity.this, 1, discountInfo.sharetitle,discountInfo.sharetext,
							discountInfo.shareurl, discountInfo.surl);
				}
				
				@Override
				public void onStateThree() {
					
				}
				
				@Override
				public void onStateOne() {
					ShareUtils.shareContentWithDefaultIcon(PayResultActivity.this, 2, discountInfo.sharetitle,discountInfo.sharetext,
							discountInfo.shareurl, discountInfo.surl);
				}
				
				@Override
				public void onStateFour() {
				
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_result);
		initView();
		initData();
		initViewData();
		initEvent();
		
		this.setActivityName("支付结果页面");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible overlay and consumes the key; only a later press reaches the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&shareLayout.getVisibility()==View.VISIBLE){
			shareLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
