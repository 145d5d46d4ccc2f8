/*
 * Shows the signed-in user's orders in a pull-to-refresh list and groups them into filter
 * categories. List requests go out through BusApiClient, and results come back as events handled
 * by the onEventMainThread methods, each of which hides the host activity's progress dialog. Row
 * callbacks in itemListener start cancel, delete, refund and change-shift flows, and most of those
 * flows end by reloading or trimming the shared orders list. The order of setup matters: onAttach
 * registers with EventBus, and onViewCreated binds views before setupViews creates the adapters
 * that later handlers and classifyOrders use.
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
import com.rensano.common.application.BaseApplication;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.OrderActionCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderFilter;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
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
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*全部订单*/
public class AllOrderFragment extends Fragment implements View.OnClickListener, MyNewOrderActivity.OrderListCallback, FDialog.CancelTicketListener {
    /**
     * Sent as the page size of every list query; loadOrders always resets pageNo to 1, so each
     * query asks for the first page only.
     */
    private static final int PAGE_SIZE = 10;
    private int pageNo = 1;
    /**
     * Passed to getStartDate as the offset that picks how far back a query reaches; at its initial
     * 0 the start date is today.
     */
    private int orderFilterType = 0;
    private boolean hasLoaded = false;
    /**
     * Maps a filter type string to its category list. The values are the same list objects held in
     * the category fields, which are cleared and refilled in place, so the map stays in step
     * without being rebuilt.
     */
    private Map<String, List<OrderInfoResponseBean>> ordersByType = new HashMap();
    /**
     * Filter tabs handed to filterAdapter: type "0" is inserted at index 0 once, and each other
     * filter is appended the first time its category appears. None is ever removed, so a tab can
     * remain with an empty list after a refresh.
     */
    List<OrderFilter> orderFilters = new ArrayList<>();
    private ViewGroup emptyLayout;
    private View noNetLayout;
    private PullableListView orderListView;
    /**
     * Handed to OrderListAdapter and only cleared and refilled, never reassigned; list positions
     * from clicks and row callbacks index straight into it.
     */
    private List<OrderInfoResponseBean> orders = new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    private OrderListAdapter orderAdapter;
    private OrderFilterAdapter filterAdapter;
    /**
     * Each category list stays null until the first order of that category is seen; null is what
     * tells classifyOrders to create the list and add its filter.
     */
    private List<OrderInfoResponseBean> issuingOrders;
    private List<OrderInfoResponseBean> ticketFailedOrders;
    private List<OrderInfoResponseBean> bookedOrders;
    private List<OrderInfoResponseBean> refundedOrders;
    private List<OrderInfoResponseBean> changedOrders;
    private List<OrderInfoResponseBean> unpaidOrders;
    private List<OrderInfoResponseBean> allOrders;
    /**
     * Set when a delete is requested so the DeleteOrderResponseBean handler can post it on
     * success; reset to null afterwards.
     */
    private OrderInfoResponseBean selectedOrder;

    /**
     * Row actions reported by the list adapter; onOrderInfo is also driven by the long-press
     * listener in setupViews.
     */
    private OrderActionCallback itemListener = new OrderActionCallback() {


        @Override
        public void cancel(final String orderId) {
            // Asks for confirmation first; only a confirm shows progress and sends the cancel,
            // whose result reaches the CancelOrderResponseBean handler and triggers a reload.
            new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "您确定取消订单?", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {

                    if (confirm) {
                        ((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单...");
                        BusApiClient.getInstance().cancelOrderWithNotes(getActivity(), orderId);
                        dialog.dismiss();
                    }

                }
            }).setTitle("温馨提示").show();
        }

        @Override
        public void onOrderSubmitted(String orderId, String groupSn, OrderInfoResponseBean info) {
            // Keeps only the passengers whose isAllowRefund is true, so the refund dialog offers
            // just those seats.
            List<ContactInfo> contactInfos = new ArrayList<>();
            List<ContactInfo> allChildInfos = info.getDetailList();
            for (ContactInfo contactInfo : allChildInfos) {
                if (contactInfo.isAllowRefund()) {
                    contactInfos.add(contactInfo);
                }
            }
            // The filtered list is set on temp, a new bean built from info, rather than on info
            // itself.
            final OrderInfoResponseBean temp = new OrderInfoResponseBean(info);
            temp.setDetailList(contactInfos);

            // The dialog reports back through two callbacks. onContactsLoadedWithViews asks for
            // the refund fee, answered by the GetRefundMoneyInfoResponseBean handler, while
            // onContactsLoaded confirms the refund, answered by the RefundAllResponseBean handler.
            FDialog.showRefundDialog(getActivity(), temp, new Callbacks.ContactsLoadedListener() {
                @Override
                public void onContactsLoaded(List<ContactInfo> contactInfos) {
                    // Uses the layout fields stored by onContactsLoadedWithViews; they are null
                    // until that callback has run at least once.
                    if (contactInfos == null || contactInfos.isEmpty()) {
                        refundLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                    } else {
                        refundLayout.setVisibility(View.VISIBLE);
                        //拼接seatNos
                        StringBuffer seatNos = new StringBuffer();
                        for (int i = 0; i < contactInfos.size(); i++) {
                            ContactInfo contactInfo = contactInfos.get(i);

                            seatNos.append(contactInfo.getSeatNO());
                            if (i != contactInfos.size() - 1) {
                                seatNos.append(",");
                            }
                        }

                        String seatNoss = seatNos.toString();
                        ((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
                        RefundAllRequestBean requestBean = new RefundAllRequestBean();
                        requestBean.orderId = temp.getOrderId();
                        requestBean.seatNos = seatNoss;
                        requestBean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
                        // The response class given here decides which handler runs:
                        // RefundAllResponseBean shows success or failure and, on success, reloads
                        // the list.
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(),
                                requestBean,
                                RefundAllResponseBean.class, AllOrderFragment.this);
                    }
                }

                @Override
                public void onContactsLoadedWithViews(List<ContactInfo> contactInfos, TextView refundFeeText, LinearLayout refundLayout, LinearLayout discountLayout) {
                    // Stores the dialog's views before any request is sent, so they are already in
                    // place when the fee response arrives and fills them in.
                    AllOrderFragment.this.refundFeeText = refundFeeText;
                    AllOrderFragment.this.refundLayout = refundLayout;
                    AllOrderFragment.this.discountLayout = discountLayout;
                    // With no passengers chosen, both fee rows are hidden and no request is sent.
                    if (contactInfos == null || contactInfos.isEmpty()) {
                        refundLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                    } else {
                        //拼接seatNos
                        StringBuffer seatNos = new StringBuffer();
                        for (int i = 0; i < contactInfos.size(); i++) {
                            ContactInfo contactInfo = contactInfos.get(i);

                            seatNos.append(contactInfo.getSeatNO());
                            if (i != contactInfos.size() - 1) {
                                seatNos.append(",");
                            }
                        }

                        String seatNoss = seatNos.toString();
                        ((MyNewOrderActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
                        GetRefundInfoRequestBean requestBean = new GetRefundInfoRequestBean();
                        requestBean.orderId = temp.getOrderId();
                        requestBean.seatNos = seatNoss;
                        requestBean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
                        // Same seat string and member id as the confirm request, but aimed at the
                        // refund-info endpoint, so it only reports fees and refunds nothing.
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(),
                                requestBean,
                                GetRefundMoneyInfoResponseBean.class, AllOrderFragment.this);
                    }
                }
            });
        }

        @Override
        public void onOrderUpdated(OrderInfoResponseBean info) {
            // Opens the payment screen for this order id, passing empty strings for the other two
            // arguments.
            PayHomeActivity.start(getActivity(), info.getOrderId(), "", "");
        }

        @Override
        public void onOrderInfo(OrderInfoResponseBean order) {
            // Kept so the delete response can tell other subscribers which order went away.
            selectedOrder = order;
            deleteOrder(order.getOrderId());

        }

        @Override
        public void onPosition(int position) {
            // position indexes orders, the list behind the adapter; temp then keeps only the
            // passengers whose isAllowChange is true.
            final OrderInfoResponseBean order = orders.get(position);
            List<ContactInfo> contactInfos = new ArrayList<>();
            List<ContactInfo> allChildInfos = order.getDetailList();
            for (ContactInfo contactInfo : allChildInfos) {
                if (contactInfo.isAllowChange()) {
                    contactInfos.add(contactInfo);
                }
            }
            final OrderInfoResponseBean temp = new OrderInfoResponseBean(order);
            temp.setDetailList(contactInfos);

            // When the dialog returns chosen passengers, the shift list opens in change mode
            // (entrance 2) with those passengers and the order's route data as extras.
            FDialog.showChangeShifDialog(getActivity(), temp, new Callbacks.ContactListListener() {
                @Override
                public void onContactsChanged(List<ContactInfo> contactInfos) {
                    //直接跳转到车次信息列表界面

                    Intent intent = new Intent(getActivity(), ShiftListActivity.class);
                    // The ArrayList from buildPassengers is Serializable, so the cast succeeds and
                    // the list can travel in the Intent.
                    intent.putExtra("CHANGE_PASSENGERS", (Serializable) buildPassengers(order, contactInfos));
                    intent.putExtra("HOME_LINE_PARAM", toOrderEntity(order));
                    intent.putExtra("SHIFT_LIST_ENTRANCE", 2);

                    intent.putExtra("cityId", order.getOrderId());
                    intent.putExtra("cityName", order.getSendCityName());
                    intent.putExtra("portName", order.getEndPortName());
                    intent.putExtra("stationName", order.getSendStationName());
                    intent.putExtra("sendDate", TimeUtils.normalizeDate(order.getSendDate()));
                    startActivity(intent);

                }
            });

        }
    };
    /**
     * Copies the seven fields the shift list needs from the response bean into an OrderEntity for
     * the HOME_LINE_PARAM extra.
     */
    private OrderEntity toOrderEntity(OrderInfoResponseBean info) {
        OrderEntity entity = new OrderEntity();
        entity.setOrderId(info.getOrderId());
        entity.setSubOrderId(info.getSubOrderId());
        entity.setShiftNum(info.getShiftNum());
        entity.setSendStationName(info.getSendStationName());
        entity.setEndPortName(info.getEndPortName());
        entity.setSendDate(info.getSendDate());
        entity.setSendTime(info.getSendTime());
        return entity;
    }
    /**
     * Formats a query start date with the date_fmt pattern. Offset 1 goes back one month, 2 three
     * months and 3 one year; offset 4 returns a fixed string, and 0 or any other value returns
     * today. Calendar.add clamps the day, so stepping back one month from the 31st lands on the
     * last day of a 30-day month.
     */
    private String getStartDate(int offset) {
        String currentDate;
        GregorianCalendar date = new GregorianCalendar();

        SimpleDateFormat fmt = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
        currentDate = fmt.format(date.getTime());
        String startDate;
        switch (offset) {
            case 0:
                startDate = currentDate;
                break;
            case 1:
                date.add(Calendar.MONTH, -1);
                startDate = fmt.format(date.getTime());
                break;
            case 2:
                date.add(Calendar.MONTH, -3);
                startDate = fmt.format(date.getTime());
                break;
            case 3:
                date.add(Calendar.YEAR, -1);
                startDate = fmt.format(date.getTime());
                break;
            case 4:
                startDate = "2015-04-01";
                break;
            default:
                startDate = currentDate;
                break;
        }
        return startDate;
    }
    /**
     * The condition reads the order's isAllowChange, which is the same for every contact, so the
     * result holds either one Passenger per contact or none.
     */
    private List<Passenger> buildPassengers(OrderInfoResponseBean selectedOrderInfo, List<ContactInfo> contactInfos) {
        List<Passenger> passengers = new ArrayList<>();
        for (ContactInfo contactInfo : contactInfos) {
            if (selectedOrderInfo.isAllowChange()) {
                Passenger passenger = new Passenger();
                passenger.setTckName(contactInfo.getTckName());
                passenger.setSeatNO(contactInfo.getSeatNO());
                passenger.setCertNO(contactInfo.getCertNO());
                passengers.add(passenger);
            }
        }
        return passengers;
    }
    /**
     * Opens MyOrderActivity with no page extra.
     */
    public static void startOrderActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as startOrderActivity but adds a "page" extra for the activity to read.
     */
    public static void startOrderActivityAtPage(Context context, int page) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /**
     * The result arrives as a DeleteOrderResponseBean; selectedOrder must already be set, as
     * onOrderInfo does.
     */
    private void deleteOrder(String orderId) {
        ((MyNewOrderActivity) getActivity()).showProgressDialog("正在删除订单");
        BusApiClient.getInstance().deleteOrder(this, orderId);
    }

    /**
     * Always restarts at page 1 and queries from getStartDate(orderFilterType) up to today; the
     * reply is handled by onEventMainThread(OrderListResponseBean). The flag only controls the
     * progress dialog.
     */
    private void loadOrders(boolean showDialog) {
        if (showDialog)
            ((MyNewOrderActivity) getActivity()).showProgressDialog("正在获取订单列表");
        pageNo = 1;
        BusApiClient.getInstance().queryOrderList(pageNo, PAGE_SIZE, "",
                getStartDate(orderFilterType),
                getStartDate(0),
                this);
    }

    //订单分类
    private void classifyOrders(List<OrderInfoResponseBean> orders) {
        // Empties each category list in place rather than nulling it, so it stays non-null and its
        // filter is not appended a second time.
        if (!StringUtils.isEmpty(issuingOrders)) {
            issuingOrders.clear();
        }
        if (!StringUtils.isEmpty(ticketFailedOrders)) {
            ticketFailedOrders.clear();
        }
        if (!StringUtils.isEmpty(bookedOrders)) {
            bookedOrders.clear();
        }
        if (!StringUtils.isEmpty(refundedOrders)) {
            refundedOrders.clear();
        }
        if (!StringUtils.isEmpty(changedOrders)) {
            changedOrders.clear();
        }
        if (!StringUtils.isEmpty(unpaidOrders)) {
            unpaidOrders.clear();
        }
        if (!StringUtils.isEmpty(allOrders)) {
            allOrders.clear();
        }
        // The first call creates allOrders and the "0" filter at index 0. Later calls refill that
        // same list, so it always holds every loaded order.
        if (!ordersByType.containsKey("0")) {
            OrderFilter filter = new OrderFilter("0", "全部");
            allOrders = new ArrayList<>();
            allOrders.addAll(orders);
            orderFilters.add(0, filter);
            ordersByType.put(filter.orderType, allOrders);
        } else {
            allOrders.addAll(orders);
            ordersByType.put(orderFilters.get(0).orderType, allOrders);
        }


        // Maps orderStateNew to filter types: "0" to unpaid "6", "1" to issuing "2", "2" to failed
        // "3" and "4" to booked "1". Orders in any other state appear only under "0".
        if (!StringUtils.isEmpty(orders)) {
            for (OrderInfoResponseBean orderInfo : orders) {

                if (("0").equals(orderInfo.getOrderStateNew())) {
                    if (unpaidOrders == null) {
                        unpaidOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("6", "待支付 ");
                        orderFilters.add(filter);
                        ordersByType.put(filter.orderType, unpaidOrders);
                    }
                    unpaidOrders.add(orderInfo);
                } else if (("1").equals(orderInfo.getOrderStateNew())) {
                    if (issuingOrders == null) {
                        issuingOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("2", "正在出票 ");
                        orderFilters.add(filter);
                        ordersByType.put(filter.orderType, issuingOrders);
                    }
                    issuingOrders.add(orderInfo);
                } else if (("2").equals(orderInfo.getOrderStateNew())) {
                    if (ticketFailedOrders == null) {
                        ticketFailedOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("3", "出票失败 ");
                        orderFilters.add(filter);
                        ordersByType.put(filter.orderType, ticketFailedOrders);
                    }
                    ticketFailedOrders.add(orderInfo);

                } else if (("4").equals(orderInfo.getOrderStateNew())) {
                    if (bookedOrders == null) {
                        bookedOrders = new ArrayList<>();
                        OrderFilter filter = new OrderFilter("1", "购票成功 ");
                        orderFilters.add(filter);
                        ordersByType.put(filter.orderType, bookedOrders);
                    }
                    bookedOrders.add(orderInfo);
                    // Booked orders are also scanned per passenger: any refunded passenger puts
                    // the order under "4" and any changed one under "5", so one order can sit in
                    // booked, refunded and changed at once.
                    List<ContactInfo> childInfos = orderInfo.getDetailList();
                    for (ContactInfo contactInfo : childInfos) {

                        if (contactInfo.isRefund()) {

                            if (refundedOrders == null) {
                                refundedOrders = new ArrayList<>();
                                OrderFilter filter = new OrderFilter("4", "已退票");
                                orderFilters.add(filter);
                                ordersByType.put(filter.orderType, refundedOrders);
                            }
                            // The contains check keeps one entry per order when several of its
                            // passengers qualify; an order with two refunded seats is listed once.
                            if (!refundedOrders.contains(orderInfo)) {
                                refundedOrders.add(orderInfo);
                            }
                        }

                        if (contactInfo.isChange()) {

                            if (changedOrders == null) {
                                changedOrders = new ArrayList<>();
                                OrderFilter filter = new OrderFilter("5", "已改签");
                                orderFilters.add(filter);
                                ordersByType.put(filter.orderType, changedOrders);
                            }
                            if (!changedOrders.contains(orderInfo)) {
                                changedOrders.add(orderInfo);
                            }
                        }
                    }
                }

            }
        }

        if (orderFilters.isEmpty())
            return;
        // Requires filterAdapter, which setupViews creates, so the list must not load before
        // setupViews has run.
        filterAdapter.setOrderFilters(orderFilters);

    }

    /**
     * Leaves refreshLayout's visibility unchanged and only swaps the empty and no-network layouts.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    private void showListState() {
        noNetLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Needs bindViews to have run first, since it dereferences refreshLayout and orderListView.
     */
    protected void setupViews() {
        filterAdapter = new OrderFilterAdapter(getActivity());

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reloads with a progress dialog.
                loadOrders(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Loading more finishes at once without a request, so the list never grows past
                // the first page.
                refreshLayout.loadMoreFinish(1);
            }
        });
        // The adapter is built on the orders list itself, so notifyDataSetChanged after changing
        // orders is enough to redraw.
        orderAdapter = new OrderListAdapter(orders, getActivity(), itemListener);

        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the detail screen keyed by that row's order id.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("ORDER_ORDERID", orders.get(position).getOrderId());
                startActivity(intent);
            }
        });
        // A long press deletes the order (onOrderInfo), which nothing else calls.
        orderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemListener.onOrderInfo(orders.get(position));
                return true;
            }
        });
    }
    /**
     * Looks up the views used by setupViews and the event handlers; the ids must exist in
     * fragment_all_order.
     */
    protected void bindViews(View parent) {
        refreshLayout = (PullToRefreshLayout) parent.findViewById(R.id.refresh_view);
        emptyLayout = (ViewGroup) parent.findViewById(R.id.rl_no_order);
        noNetLayout = parent.findViewById(R.id.rl_no_net);
        orderListView = (PullableListView) parent.findViewById(R.id.content_view);
    }

    /**
     * Called through FDialog.CancelTicketListener; unlike cancel in itemListener it sends no
     * confirmation first and passes this fragment to the request.
     */
    @Override
    public void onCancelTicket(View v, String orderId) {
        ((MyNewOrderActivity) getActivity()).showProgressDialog("正在取消订单");
        BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
    }

    @Override
    public void onOrdersLoaded(List<OrderInfoResponseBean> list) {
        orders.clear();
        if (!StringUtils.isEmpty(list)) {
            orders.addAll(list);
            if (orders.size() > 0) {
                orderAdapter.notifyDataSetChanged();
                showListState();
            } else {
                orderAdapter.notifyDataSetChanged();
                showEmptyState();
            }
        } else {
            orderAdapter.notifyDataSetChanged();
            showEmptyState();
        }
        classifyOrders(orders);
    }

    protected void initData2 ()
    {

    }
    /**
     * Placeholder events, including the one this fragment posts after a refund response, trigger a
     * reload with progress.
     */
    public void onEventMainThread(Placeholder p) {
        loadOrders(true);

    }
    protected void onDataReady() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_all_order, null);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment with the host activity statically so the activity can call
        // onOrdersLoaded.
        MyNewOrderActivity.setAllOrdersListener(this);
        bindViews(view);
        setupViews();
        initData2();
        onDataReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach until destroy; every onEventMainThread handler can run only in
        // that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Ignores null events and responses whose currentClass is not this class, so list results
     * meant for another screen leave this list untouched.
     */
    public void onEventMainThread(OrderListResponseBean listResponseBean) {
        if (listResponseBean == null) {
            return;
        }
        if (getClass() != listResponseBean.currentClass)
            return;
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();

        if (listResponseBean.isSucess()) {

            // On success, ends the refresh animation, replaces the orders and rebuilds the
            // categories.
            refreshLayout.refreshFinish(0);
            orders.clear();
            if (!StringUtils.isEmpty(listResponseBean.orderList)) {
                orders.addAll(listResponseBean.orderList);
                if (orders.size() > 0) {
                    orderAdapter.notifyDataSetChanged();
                    showListState();
                } else {
                    orderAdapter.notifyDataSetChanged();
                    showEmptyState();
                }
            } else {
                orderAdapter.notifyDataSetChanged();
                showEmptyState();
            }
            classifyOrders(orders);
        } else {

            // On failure, orders are dropped and the no-net layout shown only when
            // isNetUnavailable() is true. Otherwise orders already shown stay, and the empty state
            // and toast appear only when the list is empty.
            if (listResponseBean.isNetUnavailable()) {
                orders.clear();
                orderAdapter.notifyDataSetChanged();
                noNetLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else if (StringUtils.isEmpty(orders)) {
                showEmptyState();
                if (!StringUtils.isNullOrEmpty(listResponseBean.error)) {
                    ToastUtil.showToast(getActivity(), listResponseBean.error);
                }
            }
            // Ends the refresh with a different code than the success path, whichever failure
            // branch ran.
            refreshLayout.refreshFinish(2);
        }
    }

    /**
     * A true flag reloads without a progress dialog; false just empties the list without touching
     * the empty or no-network layouts.
     */
    public void onEventMainThread(BooleanStringHolder holder) {
        if (holder.flag) {
            loadOrders(false);
        } else {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has no currentClass check, so every cancel response is handled here; success reloads the
     * list and failure shows the server's message when there is one.
     */
    public void onEventMainThread(CancelOrderResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();
        if (responseBean.isSucess()) {

            loadOrders(true);

        } else {
            if (!StringUtils.isNullOrEmpty(responseBean.error)) {
                ToastUtil.showToast(getActivity(), responseBean.error);
            }
        }
    }

    /**
     * On success, posts the deleted order as an OrderInfoHolder; this fragment's own handler for
     * that event removes the row, and other subscribers can react too.
     */
    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass)
            return;
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();
        if (responseBean.isSucess()) {

            EventBus.getDefault().post(new OrderInfoHolder(selectedOrder));
            selectedOrder = null;

        } else {
            if (!StringUtils.isNullOrEmpty(responseBean.error)) {
                ToastUtil.showToast(getActivity(), responseBean.error);
            }
        }
    }

    /**
     * Set by onContactsLoadedWithViews and read by the refund-fee handler below.
     */
    protected TextView refundFeeText;
    public LinearLayout refundLayout;
    public LinearLayout discountLayout;
    /**
     * Shows the formatted refundChargeFee; the discount row appears only when refundDiscountFee is
     * above zero, so a discount of 0 hides it.
     */
    public void onEventMainThread(GetRefundMoneyInfoResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass)
            return;
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();
        if (responseBean.isSucess()) {
            refundLayout.setVisibility(View.VISIBLE);

            refundFeeText.setText(AmountFormatter.formatAmount(responseBean.refundChargeFee));
            if (responseBean.refundDiscountFee > 0) {
                discountLayout.setVisibility(View.VISIBLE);
            } else {
                discountLayout.setVisibility(View.GONE);
            }

        } else {
            if (!StringUtils.isNullOrEmpty(responseBean.error)) {
                ToastUtil.showToast(getActivity(), responseBean.error);
            }
        }
    }
    /**
     * Posts a Placeholder before checking the result, so the list reloads whether the refund
     * succeeded or failed.
     */
    public void onEventMainThread(RefundResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass)
            return;
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();
        EventBus.getDefault().post(new Placeholder());
        if (responseBean.isSucess()) {
            ToastUtil.showToast(getActivity(), "退票成功");

        } else {
            if (!StringUtils.isNullOrEmpty(responseBean.error)) {
                ToastUtil.showToast(getActivity(), responseBean.error);
            }
        }
    }
    /**
     * Success shows a short dialog and reloads. On failure, the toast and the failure dialog
     * appear only when the response carries an error message.
     */
    public void onEventMainThread(RefundAllResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (getClass() != responseBean.currentClass)
            return;
        ((MyNewOrderActivity) getActivity()).hideProgressDialog();
        if (responseBean.isSucess()) {
            FDialog.showLittleToastDialog(getActivity(), "退票成功");
            loadOrders(true);
        } else {
            if (!StringUtils.isNullOrEmpty(responseBean.error)) {
                ToastUtil.showToast(getActivity(), responseBean.error);
                FDialog.showLittleToastDialog(getActivity(), "退票失败");
            }
        }
    }

    /**
     * Finds the first loaded order with the same id, not the same object, removes it, and switches
     * to the empty layout when none remain.
     */
    public void onEventMainThread(OrderInfoHolder holder) {
        if (holder.orderInfo == null || orders == null || orders.isEmpty())
            return;
        OrderInfoResponseBean temp = null;
        for (OrderInfoResponseBean bean : orders) {
            if (bean.getOrderId().equals(holder.orderInfo.getOrderId())) {
                temp = bean;
                break;
            }
        }
        if (temp != null) {
            orders.remove(temp);
            orderAdapter.notifyDataSetChanged();
            if (!orders.isEmpty()) {
                showListState();
            } else {
                showEmptyState();
            }
        }
    }
}
