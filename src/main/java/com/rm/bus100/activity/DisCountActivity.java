/*
 * Shows a list of discounts to choose from. The choice is either returned to the caller or used to
 * go on to payment or to the user details screen. The list comes either as a serialized response
 * in the launching intent, used directly, or from a query whose reply arrives through EventBus in
 * onEventMainThread. hasResponse records whether the intent carried data, and it gates the "no
 * discount" row and both click paths. The init steps in onCreate must run in order, because each
 * one uses views or fields set by the one before.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.adapter.DiscountAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DisCountActivity extends BaseActivity implements View.OnClickListener{
	private TextView unuseText;
	private ListView discountListView;
	private ImageView checkIcon;
	private DiscountAdapter adapter;
	private List<Discount> discounts=new ArrayList<Discount>();
	RecyclerView recyclerView;
	private ViewGroup backContainer;
	private ViewGroup unuseContainer;
	private ViewGroup listContainer;
	private String url;
	/**
	 * True only when the launching intent carried a DiscountResponseBean; nothing else sets it, so
	 * a list fetched by the query keeps it false.
	 */
	boolean hasResponse=false;
	private DiscountResponseBean response;
	/**
	 * Read from the intent and defaults to true; false makes refreshDiscountView show the tick
	 * drawable on the "no discount" row.
	 */
	private boolean useDiscount;
	/**
	 * Set on item click and read by goToPay; it stays null if the user never picked an item.
	 */
	private Discount selectedDiscount;
	private BusShiftInfo busShiftInfo;
	private TextView titleView;
	private TextView rightText;
	private String fromPage;
	private String nextPage;
	private String orderId;
	/**
	 * The intent's "selected" extra, or -1 when absent; it is given to the adapter as the
	 * highlighted row and returned to the caller on item click.
	 */
	private int selectedIndex;
	private View emptyView;
	
	public static void start(Context context){
		Intent intent = new Intent(context,DisCountActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 去支付
	 */
	private void goToPay(String orderId){
		// Empty strings are sent to payment when no discount was picked.
		String didstr="";
		String produceType="";
		if(selectedDiscount!=null){
			didstr=selectedDiscount.did;
			produceType=selectedDiscount.produceType;
		}
		// Payment opens only for a non-empty order id; otherwise the method does nothing.
		if(!StringUtils.isEmpty(orderId)){
			PayHomeActivity.start(this,orderId,didstr,produceType);
		}
	}
	/**
	 * Makes the list container visible, since initView starts it INVISIBLE. It then sets up the
	 * "no discount" row: hidden without intent data; active when at least one discount reports
	 * isValid; otherwise grey, with its click listener removed.
	 */
	protected void refreshDiscountView() {
		listContainer.setVisibility(View.VISIBLE);
		if (hasResponse) {
			unuseContainer.setVisibility(View.VISIBLE);
			if (discounts != null && !discounts.isEmpty()) {
				boolean isValid = false;
				for (Discount discount : discounts) {
					if (discount.isValid()) {
						isValid = true;
						break;
					}
				}

				if (isValid) {
					checkIcon.setVisibility(View.VISIBLE);
					unuseText.setText("不使用优惠券");
					unuseText.setTextColor(Color.parseColor("#ff3b00"));
					// The tick drawable goes with useDiscount false, the other drawable with true.
					if (!useDiscount) {
						checkIcon.setBackgroundResource(R.drawable.discount_duihao);
					} else {
						checkIcon.setBackgroundResource(R.drawable.discount_quan);
					}
				} else {
					checkIcon.setVisibility(View.GONE);
					unuseText.setText("暂无可用优惠券");
					unuseText.setTextColor(Color.GRAY);
					unuseContainer.setOnClickListener(null);
				}
			} else {
				checkIcon.setVisibility(View.GONE);
				unuseText.setText("暂无可用优惠券");
				unuseText.setTextColor(Color.GRAY);
				unuseContainer.setOnClickListener(null);
			}
		} else {
			unuseContainer.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		
		// Registered before initViewData starts the query, so the reply posted on the default bus
		// can reach onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		initView();
		initData();
		initViewData();
		// initEvent runs last, so the listeners it attaches replace any that refreshDiscountView
		// removed during initViewData.
		initEvent();
		setActivityName("优惠券列表页面");
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_head_title);
		rightText= (TextView) findViewById(R.id.tv_head_right);
		unuseText=(TextView) findViewById(R.id.tv_unuse);
		backContainer = (ViewGroup) findViewById(R.id.ll_tab_back);
		unuseContainer=(ViewGroup) findViewById(R.id.ll_unuse_container);
		listContainer=(ViewGroup) findViewById(R.id.ll_container);
		listContainer.setVisibility(View.INVISIBLE);
		discountListView=(ListView) findViewById(R.id.lv_discount);
		checkIcon=(ImageView) findViewById(R.id.iv_check);
		emptyView = findViewById(R.id.rl_empty);
	}

	@Override
	protected void initData() {
		titleView.setText("我的优惠券");
		rightText.setText("使用规则");
		Intent intent = getIntent();
		busShiftInfo=(BusShiftInfo) intent.getSerializableExtra("KEY_busshiftINfo");
		nextPage=intent.getStringExtra("key_nextpage");
		orderId=intent.getStringExtra("orderId");
		// A serialized response under "event" supplies the list; its discountremarks becomes the
		// rules address only when no "url" extra was given.
		response = (DiscountResponseBean) intent.getSerializableExtra("event");
		useDiscount = intent.getBooleanExtra("isUseDiscount", true);
		selectedIndex = intent.getIntExtra("selected", -1);
		url = intent.getStringExtra("url");
		fromPage=intent.getStringExtra("key_fromBusShift");
		if (response != null) {
			hasResponse = true;
			if(StringUtils.isEmpty(url)){
				url=response.discountremarks;
			}
		}
		//有数据
		if(hasResponse){
			// Only the intent case is set here; for a fetched list, onEventMainThread later
			// decides between the list and the empty view.
			discountListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initViewData() {
		
		// The adapter wraps the same discounts list, so addAll or clear followed by
		// notifyDataSetChanged updates what is shown.
		adapter=new DiscountAdapter(discounts,this);
		discountListView.setAdapter(adapter);
		if (!hasResponse) {
			showProgressDialog("获取优惠券");
			// Without intent data, start the query; onEventMainThread fills discounts from its
			// reply and refreshes the row.
			BusApiClient.getInstance().queryDiscount(false, null,true, null,this);
		} else {
			List<Discount> _discounts = response.data;
			if (_discounts != null) {
				discounts.addAll(_discounts);
			}
			// The intent's selected position is applied before notifying, so the highlight appears
			// on the first draw; -1 leaves no row selected.
			adapter.setSelectedPosition(selectedIndex);
			adapter.notifyDataSetChanged();
			refreshDiscountView();
		}
		
	}
	
	@Override
	protected void initEvent() {
		backContainer.setOnClickListener(this);
		unuseContainer.setOnClickListener(this);
		discountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item clicks do nothing when the list was fetched rather than passed in.
				if(!hasResponse){
					return;
				}
				Discount discount = (Discount) discounts.get(position);
				// From the bus shift flow, a pick either opens user details with the discount or
				// starts payment with it and finishes.
				if("value_fromBusShift".equals(fromPage)){
					selectedDiscount=discount;
					if("value_userDetial".equals(nextPage)){
						Intent intent=new Intent(DisCountActivity.this,UserDetailActivity.class);
						intent.putExtra("KEY_busshiftINfo",busShiftInfo);
						intent.putExtra("key_fromBusShift", "value_fromBusShift");
						intent.putExtra("discount", discount);
						startActivity(intent);
						return;
					}else {
						goToPay(orderId);
						finish();
					}
				}
				// The caller gets the chosen item under "mDiscount" and its list position under
				// "selectedIndex" as a RESULT_OK result.
				selectedDiscount=discount;
				Intent intent = new Intent();
				intent.putExtra("mDiscount", selectedDiscount);
				selectedIndex=position;
				intent.putExtra("selectedIndex", selectedIndex);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		//使用规则
		rightText.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_tab_back:
				finish();
				break;
			// This mirrors the item click path but passes no discount. From the bus shift flow it
			// opens user details without a discount extra, or pays with whatever selectedDiscount
			// holds. Other callers get RESULT_OK with an intent that has no "mDiscount" extra.
			case R.id.ll_unuse_container:
				if(!hasResponse){
					return;
				}
				if("value_fromBusShift".equals(fromPage)){
					if("value_userDetial".equals(nextPage)){
						Intent intent=new Intent(this,UserDetailActivity.class);
						intent.putExtra("KEY_busshiftINfo",busShiftInfo);
						intent.putExtra("key_fromBusShift", "value_fromBusShift");
						startActivity(intent);
						return;
					}else {
						goToPay(orderId);
						finish();
						return;
					}
				}
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			//使用规则
			case R.id.tv_head_right:
				// url may come from the intent, the intent's response, or the latest query reply.
				Intent intent=new Intent(DisCountActivity.this,DisCountAgreementActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * 优惠券列表
	 * @param responseBean
	 */
	public void onEventMainThread(DiscountResponseBean responseBean){
		if(responseBean!=null){
			// Replies go out on a shared bus, so one meant for another class is ignored and the
			// progress dialog stays up.
			if(getClass()!=responseBean.currentClass){
				return;
			}
			hideProgressDialog();
			if(responseBean.isSucess()){
				// A non-empty successful reply replaces the list contents, and an empty one shows
				// the empty view. Either way, the reply's discountremarks replaces url.
				if(!StringUtils.isEmptyList(responseBean.data)){
					emptyView.setVisibility(View.GONE);
					discountListView.setVisibility(View.VISIBLE);
					discounts.clear();
					discounts.addAll(responseBean.data);
					adapter.notifyDataSetChanged();
				}else{
					emptyView.setVisibility(View.VISIBLE);
					discountListView.setVisibility(View.GONE);
				}
				url=responseBean.discountremarks;
			}else{
				// A failure only toasts a non-empty error message.
				if(!StringUtils.isEmpty(responseBean.error)){
					ToastUtil.showToast(this, responseBean.error);
				}
			}
			// This runs for success and failure alike; because hasResponse stays false on this
			// path, it reveals the list container and hides the "no discount" row.
			refreshDiscountView();
		}
	}
}
