/*
 * Shows the signed-in user's untravelled orders in a pull-to-refresh list and lets each row be
 * deleted, paid, cancelled, refunded or changed to another shift. Orders arrive three ways: the
 * encrypted POST built in requestOrders, the activity calling onOrdersLoaded, or an
 * OrderListResponseBean posted on EventBus. All of them refill the one `orders` list that
 * OrderListAdapter2 reads. Row actions go through orderActionCallback and send requests whose
 * results come back to the onEventMainThread handlers, which ignore beans whose currentClass is
 * another class. The fragment is registered on EventBus from onAttach to onDestroy, and findViews
 * must run before setupList, which must run before any load.
 */
package com.rm.bus100.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensano.common.application.BaseApplication;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.a.h;
import com.litesuits.http.request.g;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter2;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.callback.OrderActionCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderFilter;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderNotravleRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.RefundResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.OrderInfoHolder;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.crypto.CryptoUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.jalmevik.R;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.activity.ShiftListActivity;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the activity's untravelled-orders listener (set in onViewCreated), as the cancel
 * listener for FDialog, and as the receiver passed to RequestManager and BusApiClient so that
 * their result beans can be matched back by class.
 */
public class AllunTravleOrderFragment extends Fragment implements View.OnClickListener, MyNewOrderActivity.OrderListCallback, FDialog.CancelTicketListener {

	/**
	 * Sent as pageSize. loadOrders resets pageNo to 1 and no code here advances it.
	 */
	private static final int PAGE_SIZE = 10;
	private PullToRefreshLayout refreshLayout;
	private PullableListView orderListView;
	/**
	 * OrderListAdapter2 is built on this same instance, so it is always cleared and refilled in
	 * place, never reassigned, and each change is followed by notifyDataSetChanged; adapter
	 * positions index straight into it.
	 */
	private List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();
	private OrderListAdapter2 orderListAdapter;

	private ViewGroup noOrderView;
	private View noNetView;
	private int pageNo = 1;

	private int filterIndex = 0;
	private OrderFilterAdapter filterAdapter;

	/**
	 * Read only by refreshIfNeeded. While it is false, onViewCreated starts no load, and the list
	 * fills from onOrdersLoaded, an event or a pull-to-refresh.
	 */
	private boolean needsRefresh = false;

	/**
	 * Status buckets are created lazily by classifyOrders; null means that status has not been
	 * seen yet and its filter tab has not been added.
	 */
	private List<OrderInfoResponseBean> unpaidOrders;
	private List<OrderInfoResponseBean> issuingOrders;
	private List<OrderInfoResponseBean> boughtOrders;
	private List<OrderInfoResponseBean> refundedOrders;
	private List<OrderInfoResponseBean> changedOrders;

	private List<OrderInfoResponseBean> ticketFailedOrders;
	/**
	 * Maps a filter's orderType string to its bucket list. Key "0" always holds every order, and
	 * `filters` holds the tabs in the order they were first created.
	 */
	private Map<String, List<OrderInfoResponseBean>> ordersByType = new HashMap<String, List<OrderInfoResponseBean>>();
	List<OrderFilter> filters = new ArrayList<OrderFilter>();
	private List<OrderInfoResponseBean> allOrders;

	/**
	 * Set by onOrderInfo before a delete, posted inside an OrderInfoHolder when the delete
	 * succeeds, then cleared.
	 */
	private OrderInfoResponseBean selectedOrder;
	/**
	 * These three views belong to the refund dialog. onContactsLoadedWithViews captures them, and
	 * onContactsLoaded and the GetRefundMoneyInfoResponseBean handler use them later.
	 */
	protected TextView refundFeeView;
	public LinearLayout refundInfoLayout;
	public LinearLayout refundDiscountLayout;

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyOrderActivity.class));
	}

	/**
	 * The page index travels as the "page" extra for MyOrderActivity to read.
	 */
	public static void startWithPage(Context context, int page) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	/**
	 * Passed to OrderListAdapter2 in setupList; each method answers one row action.
	 */
	private OrderActionCallback orderActionCallback = new OrderActionCallback() {

		@Override
		public void onOrderInfo(OrderInfoResponseBean order) {
			// The order is kept so the delete-success handler can post it for removal from the
			// list.
			selectedOrder = order;
			deleteOrder(order.getOrderId());
		}

		@Override
		public void onOrderSubmitted(String s, String s2, OrderInfoResponseBean order) {
			// Refund flow: only passengers with isAllowRefund are put on a copy of the order, so
			// the dialog offers just those seats while `o` keeps its full detail list.
			final OrderInfoResponseBean o = order;
			List<ContactInfo> requestList = new ArrayList<ContactInfo>();
			for (ContactInfo i : o.getDetailList()) {
				if (i.isAllowRefund()) {
					requestList.add(i);
				}
			}
			OrderInfoResponseBean copied = new OrderInfoResponseBean(o);
			copied.setDetailList(requestList);
			FDialog.showRefundDialog(getActivity(), copied, new Callbacks.ContactsLoadedListener() {

				@Override
				public void onContactsLoadedWithViews(List<ContactInfo> contacts, TextView totalFareView, LinearLayout refundInfoLayout,
						LinearLayout refundDiscountLayout) {
					// Captures the dialog's views and then asks for a refund quote. With no
					// contacts selected, both rows are hidden and no request is sent.
					refundFeeView = totalFareView;
					AllunTravleOrderFragment.this.refundInfoLayout = refundInfoLayout;
					AllunTravleOrderFragment.this.refundDiscountLayout = refundDiscountLayout;
					if (contacts == null || contacts.isEmpty()) {
						AllunTravleOrderFragment.this.refundInfoLayout.setVisibility(View.GONE);
						AllunTravleOrderFragment.this.refundDiscountLayout.setVisibility(View.GONE);
						return;
					}
					// Seat numbers are joined with commas and no trailing comma, e.g. seats "3"
					// and "7" give "3,7".
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < contacts.size(); i++) {
						buffer.append(contacts.get(i).getSeatNO());
						if (i != contacts.size() - 1) {
							buffer.append(",");
						}
					}
					String seatNOs = buffer.toString();
					((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
					GetRefundInfoRequestBean request = new GetRefundInfoRequestBean();
					request.orderId = o.getOrderId();
					request.seatNos = seatNOs;
					request.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
					// The quote comes back as a GetRefundMoneyInfoResponseBean, and its handler
					// fills refundFeeView and the discount row.
					RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), request,
							GetRefundMoneyInfoResponseBean.class, AllunTravleOrderFragment.this);
				}

				@Override
				public void onContactsLoaded(List<ContactInfo> contacts) {
					// Confirms the refund for the chosen seats. It relies on refundInfoLayout and
					// refundDiscountLayout having been captured by onContactsLoadedWithViews
					// first.
					if (contacts == null || contacts.isEmpty()) {
						refundInfoLayout.setVisibility(View.GONE);
						refundDiscountLayout.setVisibility(View.GONE);
						return;
					}
					refundInfoLayout.setVisibility(View.VISIBLE);
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < contacts.size(); i++) {
						buffer.append(contacts.get(i).getSeatNO());
						if (i != contacts.size() - 1) {
							buffer.append(",");
						}
					}
					String seatNOs = buffer.toString();
					((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));

					RefundAllRequestBean request = new RefundAllRequestBean();
					request.orderId = o.getOrderId();
					request.seatNos = seatNOs;
					request.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
					// A RefundAllResponseBean answer reloads the list on success or shows the
					// error.
					RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), request, RefundAllResponseBean.class,
							AllunTravleOrderFragment.this);
				}
			});
		}

		@Override
		public void onOrderUpdated(OrderInfoResponseBean order) {
			// Opens the payment screen for this order id, with empty strings for the other two
			// arguments.
			PayHomeActivity.start(getActivity(), order.getOrderId(), "", "");
		}

		@Override
		public void cancel(final String orderId) {
			// The cancel request is sent only when the user confirms; its result reaches the
			// CancelOrderResponseBean handler, which reloads on success.
			new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "您确定取消订单?", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if (confirm) {
						((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单...");
						BusApiClient.getInstance().cancelOrderWithNotes(AllunTravleOrderFragment.this, orderId);
						dialog.dismiss();
					}
				}
			}).setSubmitText("是").setCancelText("否").setTitle("温馨提示").show();
		}

		@Override
		public void onPosition(final int position) {
			// `position` comes from the adapter and indexes `orders` directly, so the adapter must
			// be showing this same list.
			final OrderInfoResponseBean o = orders.get(position);
			List<ContactInfo> requestList = new ArrayList<ContactInfo>();
			for (ContactInfo i : o.getDetailList()) {
				if (i.isAllowChange()) {
					requestList.add(i);
				}
			}
			OrderInfoResponseBean copied = new OrderInfoResponseBean(o);
			copied.setDetailList(requestList);
			// Change-shift flow: only passengers with isAllowChange are offered. The chosen ones
			// become Passenger objects and go to ShiftListActivity along with an OrderEntity copy
			// of the order and a normalised send date.
			FDialog.showChangeShifDialog(getActivity(), copied, new Callbacks.ContactListListener() {
				@Override
				public void onContactsChanged(List<ContactInfo> contacts) {
					Intent intent = new Intent(getActivity(), ShiftListActivity.class);
					intent.putExtra("CHANGE_PASSENGERS", (Serializable) buildPassengers(o, contacts));
					intent.putExtra("HOME_LINE_PARAM", toOrderEntity(o));
					intent.putExtra("SHIFT_LIST_ENTRANCE", 2);
					intent.putExtra("cityId", o.getOrderId());
					intent.putExtra("cityName", o.getSendCityName());
					intent.putExtra("portName", o.getEndPortName());
					intent.putExtra("stationName", o.getSendStationName());
					intent.putExtra("sendDate", TimeUtils.normalizeDate(o.getSendDate()));
					startActivity(intent);
				}
			});
		}
	};

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Paired with the unregister in onDestroy. The onEventMainThread methods below receive
		// posts only between the two calls.
		EventBus.getDefault().register(this);
	}

	/**
	 * Copies the seven trip fields that the shift list screen reads from its HOME_LINE_PARAM
	 * extra.
	 */
	private OrderEntity toOrderEntity(OrderInfoResponseBean o){
		OrderEntity entity = new OrderEntity();
		entity.setOrderId(o.getOrderId());
		entity.setSubOrderId(o.getSubOrderId());
		entity.setShiftNum(o.getShiftNum());
		entity.setSendStationName(o.getSendStationName());
		entity.setEndPortName(o.getEndPortName());
		entity.setSendDate(o.getSendDate());
		entity.setSendTime(o.getSendTime());
		return entity;
	}

	/**
	 * Turns a filter index into a start date string using R.string.date_fmt. Index 0 gives today,
	 * 1 one month back, 2 three months back (calendar.add with MONTH -3), 3 one year back, 4 a
	 * fixed string, and any other value gives today.
	 */
	private String getStartDate(int filterIndex) {
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
		String date = format.format(calendar.getTime());
		switch (filterIndex) {
		case 0:
			date = format.format(calendar.getTime());
			break;
		case 1:
			calendar.add(Calendar.MONTH, -1);
			date = format.format(calendar.getTime());
			break;
		case 2:
			calendar.add(Calendar.MONTH, -3);
			date = format.format(calendar.getTime());
			break;
		case 3:
			calendar.add(Calendar.YEAR, -1);
			date = format.format(calendar.getTime());
			break;
		case 4:
			date = "2015-04-01";
			break;
		default:
			date = format.format(calendar.getTime());
			break;
		}
		return date;
	}

	/**
	 * Serialises the bean with Gson, reads it back as a string map and appends every non-null
	 * entry as "&key=value", so the result begins with "&". For example, mId=5 and pageNo=1 give
	 * "&mId=5&pageNo=1", in the map's iteration order. Values are not URL-encoded.
	 */
	private String buildQueryString(BaseRequestBean request) {
		String jsonRequest = new Gson().toJson(request);
		Map<String, String> param = (Map<String, String>) GsonUtil.fromJson(jsonRequest, new TypeToken<Map<String, String>>() {
		}.getType());
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, String> e : param.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			buffer.append("&");
			buffer.append(e.getKey() + "=" + e.getValue());
		}
		return buffer.toString();
	}

	private void deleteOrder(String orderId) {
		((MyNewOrderActivity) getActivity()).showProgressDialog("正在删除订单");
		BusApiClient.getInstance().deleteOrder(this, orderId);
	}

	/**
	 * The flag only decides whether a progress dialog is shown; every call restarts at page 1.
	 */
	private void loadOrders(boolean loadTicketList) {
		if (loadTicketList) {
			((MyNewOrderActivity) getActivity()).showProgressDialog("正在获取订单列表");
		}
		pageNo = 1;
		requestOrders();
	}

	/**
	 * Rebuilds the filter tabs and buckets from orderList. Existing buckets are emptied but not
	 * nulled, so their tabs stay in `filters` and their map entries keep pointing at the same
	 * lists. On the first call tab "0" is inserted at the front; later calls refill the same
	 * allOrders list.
	 */
	private void classifyOrders(List<OrderInfoResponseBean> orderList) {
		if (!StringUtils.isEmptyList(issuingOrders)) {
			issuingOrders.clear();
		}
		if (!StringUtils.isEmptyList(ticketFailedOrders)) {
			ticketFailedOrders.clear();
		}
		if (!StringUtils.isEmptyList(boughtOrders)) {
			boughtOrders.clear();
		}
		if (!StringUtils.isEmptyList(refundedOrders)) {
			refundedOrders.clear();
		}

		if (!StringUtils.isEmptyList(changedOrders)) {
			changedOrders.clear();
		}

		if (!StringUtils.isEmptyList(unpaidOrders)) {
			unpaidOrders.clear();
		}

		if (!StringUtils.isEmptyList(allOrders)) {
			allOrders.clear();
		}

		if (!ordersByType.containsKey("0")) {
			OrderFilter orderFilter = new OrderFilter("0", "全部");
			allOrders = new ArrayList<OrderInfoResponseBean>();
			allOrders.addAll(orderList);
			filters.add(0, orderFilter);
			ordersByType.put(orderFilter.orderType, allOrders);
		} else {
			allOrders.addAll(orderList);
			ordersByType.put(filters.get(0).orderType, allOrders);
		}

		// State "0" goes to tab "6", "1" to tab "2", "2" to tab "3" and "4" to tab "1"; any other
		// state appears only under tab "0". A new tab is appended the first time its state is
		// seen.
		if (!StringUtils.isEmptyList(orderList)) {
			for (OrderInfoResponseBean details : orderList) {
				if ("0".equals(details.getOrderStateNew())) {
					if (unpaidOrders == null) {
						unpaidOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter orderFilter = new OrderFilter("6", "待支付 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, unpaidOrders);
					}
					unpaidOrders.add(details);
				} else if ("1".equals(details.getOrderStateNew())) {
					if (issuingOrders == null) {
						issuingOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter orderFilter = new OrderFilter("2", "正在出票 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, issuingOrders);
					}
					issuingOrders.add(details);
				} else if ("2".equals(details.getOrderStateNew())) {
					if (ticketFailedOrders == null) {
						ticketFailedOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter orderFilter = new OrderFilter("3", "出票失败 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, ticketFailedOrders);
					}
					ticketFailedOrders.add(details);
				} else if ("4".equals(details.getOrderStateNew())) {
					if (boughtOrders == null) {
						boughtOrders = new ArrayList<OrderInfoResponseBean>();
						OrderFilter orderFilter = new OrderFilter("1", "购票成功 ");
						filters.add(orderFilter);
						ordersByType.put(orderFilter.orderType, boughtOrders);
					}
					boughtOrders.add(details);

					// Only state "4" orders are scanned passenger by passenger. An order enters
					// the refunded or changed bucket at most once (the contains check), e.g. two
					// refunded passengers still list the order once under "4".
					List<ContactInfo> contactInfoList = details.getDetailList();
					for (ContactInfo contactInfo : contactInfoList) {
						if (contactInfo.isRefund()) {
							if (refundedOrders == null) {
								refundedOrders = new ArrayList<OrderInfoResponseBean>();
								OrderFilter orderFilter = new OrderFilter("4", "已退票");
								filters.add(orderFilter);
								ordersByType.put(orderFilter.orderType, refundedOrders);
							}
							if (!refundedOrders.contains(details)) {
								refundedOrders.add(details);
							}
						}

						if (contactInfo.isChange()) {
							if (changedOrders == null) {
								changedOrders = new ArrayList<OrderInfoResponseBean>();
								OrderFilter orderFilter = new OrderFilter("5", "已改签");
								filters.add(orderFilter);
								ordersByType.put(orderFilter.orderType, changedOrders);
							}
							if (!changedOrders.contains(details)) {
								changedOrders.add(details);
							}
						}
					}
				}
			}
		}

		if (filters.isEmpty()) {
			return;
		}
		// filterAdapter is created in setupList, so this runs safely only after the view has been
		// set up.
		filterAdapter.setOrderFilters(filters);
	}

	/**
	 * Makes a Passenger (name, seat, cert) for each chosen contact. The check reads the
	 * order-level isAllowChange, so either every contact is copied or none is.
	 */
	private List<Passenger> buildPassengers(OrderInfoResponseBean order, List<ContactInfo> contacts) {
		List<Passenger> list = new ArrayList<Passenger>();
		for (ContactInfo contact : contacts) {
			if (!order.isAllowChange()) {
				continue;
			}
			Passenger passenger = new Passenger();
			passenger.setTckName(contact.getTckName());
			passenger.setSeatNO(contact.getSeatNO());
			passenger.setCertNO(contact.getCertNO());
			list.add(passenger);
		}
		return list;
	}

	/**
	 * Hides the no-net view but leaves refreshLayout visibility as it was.
	 */
	private void showNoOrderView() {
		noOrderView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
	}

	private void showOrderList() {
		noNetView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		noOrderView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Fetches page pageNo: the bean's fields become a query string via buildQueryString, which is
	 * RSA-encrypted with AppConstants.PUBLIC_KEY and posted as "param" with the encryption type,
	 * terminal type and app version. If encryption throws, the trace is printed and postData stays
	 * null.
	 */
	private void requestOrders() {
		OrderNotravleRequestBean orderNoPayRequestBean = new OrderNotravleRequestBean();
		orderNoPayRequestBean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
		orderNoPayRequestBean.pageNo = String.valueOf(pageNo);
		orderNoPayRequestBean.pageSize = String.valueOf(PAGE_SIZE);
		// 请求参数
		String encryParam = buildQueryString(orderNoPayRequestBean);
		String postData = null;
		try {
			postData = CryptoUtil.encrypt(encryParam, AppConstants.PUBLIC_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new NameValuePair("param", postData));
		list.add(new NameValuePair("encrypt_type", "RSA"));
		list.add(new NameValuePair("terminalType", "1"));
		list.add(new NameValuePair("version", "android" + AppUtils.getVersionName(BusApplication.instance2)));
		g responseJson = (g) new g(ApiUrls.getNoTravelTicketListUrl())
				.a(HttpMethods.Post).a(new com.litesuits.http.b.b<String>(true, false, true) {

			@Override
			public void a(String s, com.litesuits.http.e.b<String> responseHeader) {
				super.a(s, responseHeader);
				// The reply can arrive after the fragment is detached, so it stops before touching
				// the activity or views.
				if (getActivity() == null) {
					return;
				}
				((MyNewOrderActivity) getActivity()).hideProgressDialog();
				refreshLayout.refreshFinish(0);
				// 加密串
				try {
					JSONObject result = new JSONObject(responseHeader.a());
					String encryString = result.getString("result");
					String src = CryptoUtil.decrypt(encryString, AppConstants.PRIVATE_KEY);
					JSONObject responseEntity = new JSONObject(src);
					Integer isSucess = responseEntity.getInt("is_success");
					if (isSucess == 1) {
						OrderListResponseBean orderListResponseBean = GsonUtil.fromJson(responseEntity.optJSONObject("response").toString(),
								OrderListResponseBean.class);
						if (!orderListResponseBean.total.equals("0")) {
							orders.clear();
							if (!StringUtils.isEmptyList(orderListResponseBean.orderList)) {
								orders.addAll(orderListResponseBean.orderList);
								if (orders.size() > 0) {
									orderListAdapter.notifyDataSetChanged();
									showOrderList();
								} else {
									orderListAdapter.notifyDataSetChanged();
									showNoOrderView();
								}
							} else {
								orderListAdapter.notifyDataSetChanged();
								showNoOrderView();
							}
						} else {
							orders.clear();
							orderListAdapter.notifyDataSetChanged();
							showNoOrderView();
						}

					} else {
						orders.clear();
						orderListAdapter.notifyDataSetChanged();
						noNetView.setVisibility(View.VISIBLE);
						noOrderView.setVisibility(View.GONE);
						refreshLayout.refreshFinish(2);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void a(HttpException e, com.litesuits.http.e.b<String> responseHeader) {
				super.a(e, responseHeader);
				if (getActivity() == null) {
					return;
				}
				((MyNewOrderActivity) getActivity()).hideProgressDialog();
				noNetView.setVisibility(View.VISIBLE);
				noOrderView.setVisibility(View.GONE);
				refreshLayout.refreshFinish(2);
			}
		});
		responseJson.a(new h(list));

		// Goes out through the static client shared with MyNewOrderActivity.
		MyNewOrderActivity.httpClient.a(responseJson);
	}

	protected void refreshIfNeeded() {
		if (needsRefresh) {
			loadOrders(true);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViews must run before setupList, which dereferences refreshLayout and orderListView,
		// and refreshIfNeeded must follow setupList because a finished load notifies
		// orderListAdapter.
		MyNewOrderActivity.setUntravelOrdersListener(this);
		findViews(view);
		setupList();
		refreshIfNeeded();
		afterViewCreated();
	}

	protected void afterViewCreated() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's layout_ attributes are not applied
		// against the container.
		return inflater.inflate(R.layout.fragment_all_order, null);
	}

	protected void setupList() {
		// Must exist before classifyOrders runs, which calls setOrderFilters on it.
		filterAdapter = new OrderFilterAdapter(getActivity());

		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadOrders(true);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more does not request a next page; it only ends the gesture with code 1.
				refreshLayout.loadMoreFinish(1);
			}
		});

		orderListAdapter = new OrderListAdapter2(orders, getActivity(), orderActionCallback);

		orderListView.setAdapter(orderListAdapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// Opens the detail screen for the order at this position, which again assumes the
				// adapter shows `orders`.
				intent.putExtra("ORDER_ORDERID", orders.get(position).getOrderId());
				startActivity(intent);
			}
		});
	}

	protected void findViews(View view) {

		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		noOrderView = (ViewGroup) view.findViewById(R.id.rl_no_order);
		noNetView = view.findViewById(R.id.rl_no_net);
		orderListView = (PullableListView) view.findViewById(R.id.content_view);
	}

	@Override
	public void onCancelTicket(View v, String orderId) {
		((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单");
		BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
	}

	@Override
	public void onOrdersLoaded(List<OrderInfoResponseBean> orderList) {
		orders.clear();
		if (!StringUtils.isEmptyList(orderList) && orderList.size() > 0) {
			orders.addAll(orderList);
			orderListAdapter.notifyDataSetChanged();
			showOrderList();
		} else {
			orderListAdapter.notifyDataSetChanged();
			showNoOrderView();
		}

		classifyOrders(orders);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Removes only the first order whose id matches; when none matches, the views are left as they
	 * are.
	 */
	public void onEventMainThread(OrderInfoHolder holder) {
		if (holder.orderInfo == null || orders == null || orders.isEmpty()) {
			return;
		}

		OrderInfoResponseBean removed = null;
		for (OrderInfoResponseBean o : orders) {
			if (o.getOrderId().equals(holder.orderInfo.getOrderId())) {
				removed = o;
				break;
			}
		}
		if (removed != null) {
			orders.remove(removed);
			orderListAdapter.notifyDataSetChanged();
			if (!orders.isEmpty()) {
				showOrderList();
			}else{
				showNoOrderView();
			}
		}
	}

	/**
	 * Also posted by the RefundResponseBean handler below, so any refund result leads to a reload
	 * here.
	 */
	public void onEventMainThread(Placeholder placeholder) {
		loadOrders(true);
	}

	/**
	 * A true flag reloads without a progress dialog. False empties the list but leaves the empty
	 * and no-net views as they were.
	 */
	public void onEventMainThread(BooleanStringHolder holder) {
		if (holder.flag) {
			loadOrders(false);
		} else {
			orders.clear();
			orderListAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(CancelOrderResponseBean response) {
		if (response != null) {
			// Result beans of the same type may come from other screens; only those whose
			// currentClass equals this instance's runtime class are handled.
			if (getClass() != response.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			if (response.isSucess()) {
				loadOrders(true);
			} else {
				if (!StringUtils.isEmptyString(response.error)) {
					ToastUtil.showToast(getActivity(), response.error);
				}
			}
		}
	}

	public void onEventMainThread(DeleteOrderResponseBean response) {
		if (response != null) {
			if (getClass() != response.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			if (response.isSucess()) {
				EventBus.getDefault().post(new OrderInfoHolder(selectedOrder));
				selectedOrder = null;
			} else {
				if (!StringUtils.isEmptyString(response.error)) {
					ToastUtil.showToast(getActivity(), response.error);
				}
			}
		}
	}

	public void onEventMainThread(GetRefundMoneyInfoResponseBean response) {
		if (response != null) {
			if (getClass() != response.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			if (response.isSucess()) {
				refundInfoLayout.setVisibility(View.VISIBLE);
				refundFeeView.setText(AmountFormatter.formatAmount(response.refundChargeFee));
				// The discount row is shown only when refundDiscountFee is above zero; zero or
				// negative hides it.
				if (response.refundDiscountFee > 0) {
					refundDiscountLayout.setVisibility(View.VISIBLE);
				} else {
					refundDiscountLayout.setVisibility(View.GONE);
				}
			} else {
				if (!StringUtils.isEmptyString(response.error)) {
					ToastUtil.showToast(getActivity(), response.error);
				}
			}
		}
	}

	public void onEventMainThread(OrderListResponseBean orderListResponseBean) {
		if (orderListResponseBean != null) {
			if (getClass() != orderListResponseBean.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			// Success follows the same paths as requestOrders, but also rebuilds the filter tabs
			// through classifyOrders.
			if (orderListResponseBean.isSucess()) {
				refreshLayout.refreshFinish(0);
				orders.clear();
				if (!StringUtils.isEmptyList(orderListResponseBean.orderList)) {
					orders.addAll(orderListResponseBean.orderList);
					if (orders.size() > 0) {
						orderListAdapter.notifyDataSetChanged();
						showOrderList();
					} else {
						orderListAdapter.notifyDataSetChanged();
						showNoOrderView();
					}
				} else {
					orderListAdapter.notifyDataSetChanged();
					showNoOrderView();
				}
				classifyOrders(orders);
			} else {
				// When isNetUnavailable() is true, the no-net view replaces the list. Otherwise
				// existing rows are kept, and the empty view and error toast appear only when
				// nothing is listed.
				if (orderListResponseBean.isNetUnavailable()) {
					orders.clear();
					orderListAdapter.notifyDataSetChanged();
					noNetView.setVisibility(View.VISIBLE);
					noOrderView.setVisibility(View.GONE);
				} else {
					if (StringUtils.isEmptyList(orders)) {
						showNoOrderView();
						if (!StringUtils.isEmptyString(orderListResponseBean.error)) {
							ToastUtil.showToast(getActivity(), orderListResponseBean.error);
						}
					}
				}
				refreshLayout.refreshFinish(2);
			}
		}
	}

	public void onEventMainThread(RefundAllResponseBean response) {
		if (response != null) {
			if (getClass() != response.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			if (response.isSucess()) {
				FDialog.showLittleToastDialog(getActivity(), "退票成功");
				loadOrders(true);
			} else {
				// Both the toast and the failure dialog appear only when the error text is
				// non-empty; otherwise a failure shows nothing beyond hiding the progress dialog.
				if (!StringUtils.isEmptyString(response.error)) {
					ToastUtil.showToast(getActivity(), response.error);
					FDialog.showLittleToastDialog(getActivity(), "退票失败");
				}
			}
		}
	}

	public void onEventMainThread(RefundResponseBean response) {
		if (response != null) {
			if (getClass() != response.currentClass) return;
			((MyNewOrderActivity) getActivity()).hideProgressDialog();
			// The Placeholder is posted before the result is checked, so this fragment's own
			// Placeholder handler reloads the list whether the refund succeeded or not.
			EventBus.getDefault().post(new Placeholder());
			if (response.isSucess()) {
				ToastUtil.showToast(getActivity(), "退票成功");
			} else {
				if (!StringUtils.isEmptyString(response.error)) {
					ToastUtil.showToast(getActivity(), response.error);
				}
			}
		}
	}
}
