/*
 * Shows the signed-in user's unpaid orders and runs the actions offered on each row: change shift,
 * delete, refund, pay and cancel. loadOrders asks BusApiClient for the first page of orders, and
 * every reply comes back as an EventBus event handled by one of the onEventMainThread overloads.
 * The list handler keeps only orders whose new state is "0" and pushes them into orderList, which
 * the OrderListAdapter shares. Row actions reach this fragment through orderActionListener and
 * start requests whose replies arrive the same way. Setup order matters: onAttach registers on the
 * bus, and onViewCreated binds views before setupList builds the adapter around the list that
 * bindViews created.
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
import com.rensano.common.utils.Logger;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyOrderActivity;
import com.rm.bus100.adapter.OrderFilterAdapter;
import com.rm.bus100.adapter.OrderListAdapter;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.OrderActionCallback;
import com.rm.bus100.entity.ContactInfo;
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
import java.util.List;
import java.util.Locale;

/**
 * Registered with MyNewOrderActivity as its OrderListCallback in onViewCreated, and passed as the
 * requester to RequestManager and BusApiClient calls. The View.OnClickListener body is empty.
 */
public class AllOrderNoyPayFragment extends Fragment implements View.OnClickListener, MyNewOrderActivity.OrderListCallback, FDialog.CancelTicketListener {

    /**
     * Page size for every list query; loadOrders always asks for page 1.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshLayout refreshLayout;
    private ViewGroup noOrderView;
    private View noNetView;
    private OrderListAdapter orderAdapter;
    private PullableListView orderListView;
    /**
     * Shared by reference with orderAdapter, so changes here need only a notify or setOrders call;
     * bindViews replaces it, so the adapter must be built after that.
     */
    private List<OrderInfoResponseBean> orderList = new ArrayList<>();
    /**
     * Reused between loads: filterUnpaidOrders clears and refills this same instance.
     */
    private List<OrderInfoResponseBean> unpaidOrders;
    /**
     * Holds the order being deleted until DeleteOrderResponseBean arrives; it is then posted in an
     * OrderInfoHolder and reset to null.
     */
    private OrderInfoResponseBean selectedOrder;
    private int pageNo = 1;
    /**
     * Null until the refund dialog calls onContactsLoadedWithViews, which stores the dialog's own
     * fee view here for the GetRefundMoneyInfoResponseBean handler.
     */
    protected TextView refundFeeText;
    private OrderFilterAdapter orderHelper;
    /**
     * Index into getDateRangeText for the query start date; it is never changed here, so the range
     * starts today.
     */
    private int dateRangeType = 0;
    /**
     * Like refundFeeText, these two are dialog views assigned in onContactsLoadedWithViews.
     */
    public LinearLayout refundLayout;
    public LinearLayout discountLayout;

    /**
     * Given to OrderListAdapter, which calls these methods from row buttons.
     */
    private OrderActionCallback orderActionListener = new OrderActionCallback() {

        @Override
        public void onPosition(final int position) {

            // position indexes orderList, the same list the adapter shows.
            final OrderInfoResponseBean order = orderList.get(position);
            List<ContactInfo> ableShiftInfos = new ArrayList<>();
            for (ContactInfo c : order.getDetailList()) {
                if (c.isAllowChange()) {
                    ableShiftInfos.add(c);
                }
            }
            // A new bean built from the order receives the filtered detail list, so setDetailList
            // is never called on the entry held in orderList.
            OrderInfoResponseBean allowchange = new OrderInfoResponseBean(order);
            allowchange.setDetailList(ableShiftInfos);
            FDialog.showChangeShifDialog(getActivity(), allowchange, new Callbacks.ContactListListener() {
                @Override
                public void onContactsChanged(List<ContactInfo> contacts) {
                    Intent it = new Intent(getActivity(), ShiftListActivity.class);
                    // toPassengers returns all chosen contacts when the order allows a change,
                    // else an empty list.
                    it.putExtra("CHANGE_PASSENGERS", (Serializable) toPassengers(order, contacts));
                    it.putExtra("HOME_LINE_PARAM", toOrderEntity(order));
                    it.putExtra("SHIFT_LIST_ENTRANCE", 2);
                    // The "cityId" extra is filled with the order id, as ShiftListActivity
                    // receives it under that key.
                    it.putExtra("cityId", order.getOrderId());
                    it.putExtra("cityName", order.getSendCityName());
                    it.putExtra("portName", order.getEndPortName());
                    it.putExtra("stationName", order.getSendStationName());
                    it.putExtra("sendDate", TimeUtils.normalizeDate(order.getSendDate()));
                    startActivity(it);
                }
            });
        }

        @Override
        public void onOrderInfo(OrderInfoResponseBean order) {
            selectedOrder = order; // refresh data on delete result success
            deleteOrder(order.getOrderId());
        }

        @Override
        public void onOrderSubmitted(final String orderId, String subOrderId, final OrderInfoResponseBean order) {
            // Only contacts that allow a refund are offered in the refund dialog.
            List<ContactInfo> ableRefundInfos = new ArrayList<>();
            for (ContactInfo c : order.getDetailList()) {
                if (c.isAllowRefund()) {
                    ableRefundInfos.add(c);
                }
            }
            final OrderInfoResponseBean allowrefund = new OrderInfoResponseBean(order);
            allowrefund.setDetailList(ableRefundInfos);
            FDialog.showRefundDialog(getActivity(), allowrefund, new Callbacks.ContactsLoadedListener() {
                @Override
                public void onContactsLoaded(final List<ContactInfo> contacts) {
                    // Confirm step: for seats 3 and 7 the loop builds "3,7". The
                    // RefundAllResponseBean reply is handled further down; refundLayout here is
                    // the view stored by onContactsLoadedWithViews.
                    if (contacts != null && !contacts.isEmpty()) {
                        //联系人非空
                        refundLayout.setVisibility(View.VISIBLE);
                        StringBuffer seatNos = new StringBuffer();
                        for (int m = 0; m < contacts.size(); m++) {
                            seatNos.append(contacts.get(m).getSeatNO());
                            if (m != contacts.size() - 1) {
                                seatNos.append(",");
                            }
                        }
                        String st = seatNos.toString();
                        ((MyNewOrderActivity)getActivity()).showProgressDialog(getString(R.string.data_loading));
                        RefundAllRequestBean request = new RefundAllRequestBean();
                        request.orderId = allowrefund.getOrderId();
                        request.seatNos = st;
                        request.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
                        // The fragment is passed as requester; response handlers drop replies
                        // whose currentClass is not this class.
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), request,
                                RefundAllResponseBean.class, AllOrderNoyPayFragment.this);
                    } else {
                        //没有退票联系人
                        refundLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onContactsLoadedWithViews(final List<ContactInfo> contacts, TextView refundFee, LinearLayout layout, LinearLayout discountl) {
                    // Stored so the fee reply handler, which runs later, can write into this
                    // dialog.
                    refundFeeText = refundFee;
                    refundLayout = layout;
                    discountLayout = discountl;

                    if (contacts != null && !contacts.isEmpty()) {
                        //联系人非空
                        StringBuffer seatNos = new StringBuffer();
                        for (int m = 0; m < contacts.size(); m++) {
                            seatNos.append(contacts.get(m).getSeatNO());
                            if (m != contacts.size() - 1) {
                                seatNos.append(",");
                            }
                        }
                        String st = seatNos.toString();
                        ((MyNewOrderActivity)getActivity()).showProgressDialog(getString(R.string.data_loading));
                        GetRefundInfoRequestBean request = new GetRefundInfoRequestBean();
                        request.orderId = allowrefund.getOrderId();
                        request.seatNos = st;
                        request.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
                        // Quote request for the chosen seats; its GetRefundMoneyInfoResponseBean
                        // reply fills refundFeeText and toggles discountLayout.
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), request,
                                GetRefundMoneyInfoResponseBean.class, AllOrderNoyPayFragment.this);
                    } else {
                        //没有退票联系人
                        refundLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onOrderUpdated(OrderInfoResponseBean order) {
            // Opens the payment screen for this order, with empty strings for the other two
            // arguments.
            PayHomeActivity.start(getActivity(),order.getOrderId(),"","");
        }

        @Override
        public void cancel(final String orderId) {

            // The request is sent and the dialog closed only on confirm; a decline is left to
            // ConfirmDialog.
            new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "您确定取消订单?", new ConfirmDialog.ConfirmListener() {

                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        ((MyNewOrderActivity)getActivity()).showProgressDialog("正在取消订单...");
                        BusApiClient.getInstance().cancelOrderWithNotes(AllOrderNoyPayFragment.this, orderId);
                        dialog.dismiss();
                    }
                }
            }).setSubmitText("是").setCancelText("否").setTitle("温馨提示").show();
        }
    };

    /**
     * Copies the identity and schedule fields that the shift-change screen receives as
     * "HOME_LINE_PARAM".
     */
    private OrderEntity toOrderEntity(OrderInfoResponseBean order) {
        OrderEntity entity = new OrderEntity();
        entity.setOrderId(order.getOrderId());
        entity.setSubOrderId(order.getSubOrderId());
        entity.setShiftNum(order.getShiftNum());
        entity.setSendStationName(order.getSendStationName());
        entity.setEndPortName(order.getEndPortName());
        entity.setSendDate(order.getSendDate());
        entity.setSendTime(order.getSendTime());

        return entity;
    }

    /**
     * Returns the query start date formatted with R.string.date_fmt: 0 is today, 1 one month back,
     * 2 three months back, 3 one year back, 4 a fixed literal, any other value today.
     * GregorianCalendar handles year rollover, so type 2 from a February date gives November of
     * the year before.
     */
    private String getDateRangeText(int type) {

        GregorianCalendar calendar = new GregorianCalendar();
        SimpleDateFormat shortDateFmt = new SimpleDateFormat(getString(R.string.date_fmt), Locale.CHINESE);
        String today = shortDateFmt.format(calendar.getTime());

        switch (type) {
            case 0:
                return today;
            case 1:
                calendar.add(Calendar.MONTH, -1);
                return shortDateFmt.format(calendar.getTime());
            case 2:
                calendar.add(Calendar.MONTH, -3);
                return shortDateFmt.format(calendar.getTime());
            case 3:
                calendar.add(Calendar.YEAR, -1);
                return shortDateFmt.format(calendar.getTime());
            case 4:
                return "2015-04-01";
            default:
                return today;
        }
    }

    /**
     * The check uses the order-level isAllowChange, not each contact, so either every contact
     * becomes a Passenger or none does.
     */
    private List<Passenger> toPassengers(OrderInfoResponseBean order, List<ContactInfo> contacts) {
        List<Passenger> passengers = new ArrayList<>();

        for (ContactInfo c : contacts) {
            //如果允许改签
            if(order.isAllowChange()){
                Passenger p = new Passenger();
                p.setTckName(c.getTckName());
                p.setSeatNO(c.getSeatNO());
                p.setCertNO(c.getCertNO());
                passengers.add(p);
            }

        }

        return passengers;
    }

    public static void startMyOrderActivity(Context ctx) {
        Intent it = new Intent(ctx, MyOrderActivity.class);
        ctx.startActivity(it);
    }

    public static void startMyOrderActivityAtPage(Context ctx, int item) {
        Intent it = new Intent(ctx, MyOrderActivity.class);
        it.putExtra("page", item);
        ctx.startActivity(it);
    }

    /**
     * Shows progress and returns at once; the result is handled in
     * onEventMainThread(DeleteOrderResponseBean).
     */
    private void deleteOrder(String orderId) {
        ((MyNewOrderActivity)getActivity()).showProgressDialog("正在删除订单");
        BusApiClient.getInstance().deleteOrder(this, orderId);
    }

    /**
     * Resets paging and queries from the getDateRangeText(dateRangeType) start to today; the reply
     * arrives as an OrderListResponseBean event.
     */
    private void loadOrders(boolean needDialog) {
        if (needDialog) {
            ((MyNewOrderActivity)getActivity()).showProgressDialog("正在获取订单列表");
        }
        pageNo = 1;
        BusApiClient.getInstance().queryOrderList(pageNo, PAGE_SIZE, "", getDateRangeText(dateRangeType),
                getDateRangeText(0), this);
    }

    /**
     * @param orderList
     * @description 检查未支付的订单。0的订单就是未支付的
     */
    private void filterUnpaidOrders(List<OrderInfoResponseBean> orderList) {

        // Created on first use and cleared afterwards, so only the latest response's unpaid orders
        // remain.
        if (unpaidOrders == null) {
            unpaidOrders = new ArrayList<>();
        } else {
            unpaidOrders.clear();
        }

        for (OrderInfoResponseBean b : orderList) {
            // Constant-first equals skips orders whose state is null instead of throwing.
            if ("0".equals(b.getOrderStateNew())) {
                unpaidOrders.add(b);
            }
        }
    }

    /**
     * refreshLayout is not hidden here, so pull-to-refresh stays reachable under the empty view.
     */
    private void showNoOrderView() {
        noOrderView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
    }

    private void showOrderListView() {
        noNetView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        noOrderView.setVisibility(View.GONE);
    }

    protected void setupList() {
        orderHelper = new OrderFilterAdapter(getActivity());

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout refreshLayout) {
                loadOrders(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout refreshLayout) {
                // Load-more ends at once with status 1; no second page is ever requested.
                AllOrderNoyPayFragment.this.refreshLayout.loadMoreFinish(1);
            }
        });

        // The adapter holds orderList itself, and row actions index into it by position.
        orderAdapter = new OrderListAdapter(orderList, getActivity(), orderActionListener);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The clicked position is used directly as an orderList index.
                intent.putExtra("ORDER_ORDERID", orderList.get(position).getOrderId());
                startActivity(intent);
            }
        });
    }

    protected void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        noOrderView = (ViewGroup) view.findViewById(R.id.rl_no_order);
        noNetView = view.findViewById(R.id.rl_no_net);
        orderListView = (PullableListView) view.findViewById(R.id.content_view);
        // A fresh list each time the view is created; setupList then hands it to the new adapter.
        orderList = new ArrayList<>();
    }

    /**
     * Cancels straight away, without the confirm dialog used by the row cancel action; the reply
     * reaches onEventMainThread(CancelOrderResponseBean).
     */
    @Override
    public void onCancelTicket(View view, String orderId) {
        ((MyNewOrderActivity)getActivity()).showProgressDialog("正在取消订单");

        BusApiClient.getInstance().cancelOrderWithNotes(this, orderId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOrdersLoaded(List<OrderInfoResponseBean> orders) {

        if (!StringUtils.isListEmpty(orders)) {
            orderList.addAll(orders);

            if (orderList.size() > 0) {
                orderAdapter.setOrders(orderList);
                showOrderListView();
                return;
            }
        }

        orderAdapter.notifyDataSetChanged();
        showNoOrderView();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Bus registration lasts from attach until onDestroy, so events can arrive while no view
        // is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void afterInit() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params from XML are not applied.
        View rootView = inflater.inflate(R.layout.fragment_all_order, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to MyNewOrderActivity before views are bound.
        MyNewOrderActivity.setUnpaidOrdersListener(this);
        bindViews(view);
        setupList();
        afterInit();
    }

    /**
     * Removes the order whose id matches the holder's; posted by this class after a successful
     * delete, so the row disappears without a reload.
     */
    public void onEventMainThread(OrderInfoHolder holder) {
        if (holder.orderInfo == null || orderList == null || orderList.isEmpty()) {
            return;
        }

        OrderInfoResponseBean bean = null;

        for (OrderInfoResponseBean b : orderList) {
            if (b.getOrderId().equals(holder.orderInfo.getOrderId())) {
                bean = b;
                break;
            }
        }

        if (bean != null) {
            orderList.remove(bean);
            orderAdapter.notifyDataSetChanged();

            if (!orderList.isEmpty()) {
                showOrderListView();
            } else {
                showNoOrderView();
            }
        }
    }

    /**
     * A Placeholder forces a full reload with a progress dialog; the single-refund handler posts
     * one.
     */
    public void onEventMainThread(Placeholder placeholder) {
        loadOrders(true);
    }

    /**
     * flag true reloads quietly; false empties the list without a request.
     */
    public void onEventMainThread(BooleanStringHolder holder) {
        if (holder.flag) {
            loadOrders(false);
        } else {
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(CancelOrderResponseBean result) {
        if (result == null) {
            return;
        }

        // Every registered subscriber receives the bus event, so replies tagged for another class
        // are ignored here.
        if (getClass() != result.currentClass) {
            return;
        }

        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        if (result.isSucess()) {
            loadOrders(true);
        } else {
            if (!StringUtils.isEmpty(result.error)) {
                ToastUtil.showToast(getActivity(), result.error);
            }
        }
    }

    public void onEventMainThread(DeleteOrderResponseBean result) {
        if (result == null) {
            return;
        }

        if (getClass() != result.currentClass) {
            return;
        }

        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        if (result.isSucess()) {
            // This fragment receives its own OrderInfoHolder in the handler above and drops the
            // row.
            EventBus.getDefault().post(new OrderInfoHolder(selectedOrder));
            selectedOrder = null;
        } else {
            if (!StringUtils.isEmpty(result.error)) {
                ToastUtil.showToast(getActivity(), result.error);
            }
        }
    }

    public void onEventMainThread(GetRefundMoneyInfoResponseBean result) {
        if (result == null) {
            return;
        }

        if (getClass() != result.currentClass) {
            return;
        }

        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        if (result.isSucess()) {
            refundLayout.setVisibility(View.VISIBLE);
            refundFeeText.setText(AmountFormatter.formatAmount(result.refundChargeFee));
            // The discount row shows only for a positive discount fee; zero or negative hides it.
            if (result.refundDiscountFee > 0f) {
                discountLayout.setVisibility(View.VISIBLE);
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(result.error)) {
                ToastUtil.showToast(getActivity(), result.error);
            }
        }
    }

    /**
     * Unlike the other reply handlers, this one has no currentClass check.
     */
    public void onEventMainThread(OrderListResponseBean result) {
        if (result == null) {
            return;
        }
        Logger.log(this.getClass(), "订单列表is_success：" + result.is_success);
        Logger.log(this.getClass(), "订单列表error：" + result.error);
        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        if (result.isSucess()) {
            refreshLayout.refreshFinish(0);

            if (!StringUtils.isListEmpty(result.orderList)) {

                // After this step orderList holds only the unpaid orders of this response,
                // whatever it held before.
                orderList.addAll(result.orderList);

                // keep only the unpaid orders
                filterUnpaidOrders(result.orderList);
                orderList.clear();
                orderList.addAll(unpaidOrders);

                if (orderList.size() > 0) {
                    orderAdapter.setOrders(orderList);
                    showOrderListView();
                    return;
                }
            }

            // Reached when the call succeeded but returned no orders or no unpaid ones.
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            showNoOrderView();
        } else {

            // A network failure clears the list and shows the no-network view; other failures show
            // the empty view only if nothing is listed yet, otherwise the old rows stay.
            if (result.isNetUnavailable()) {
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                noNetView.setVisibility(View.VISIBLE);
                noOrderView.setVisibility(View.GONE);
            } else if (StringUtils.isListEmpty(orderList)) {
                showNoOrderView();
                if (!StringUtils.isEmpty(result.error)) {
                    ToastUtil.showToast(getActivity(), result.error);
                }
            }

            // Status 2 marks a failed refresh, against 0 on success above.
            refreshLayout.refreshFinish(2);
        }
    }


    public void onEventMainThread(RefundAllResponseBean result) {
        if (result == null) {
            return;
        }

        if (getClass() != result.currentClass) {
            return;
        }

        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        if (result.isSucess()) {
            FDialog.showLittleToastDialog(getActivity(), "退票成功");
            // After a full refund the list is reloaded so refunded orders update.
            loadOrders(true);
        } else {
            if (!StringUtils.isEmpty(result.error)) {
                ToastUtil.showToast(getActivity(), result.error);
                // The failure dialog appears only when the server sent a non-empty error text.
                FDialog.showLittleToastDialog(getActivity(), "退票失败");
            }
        }
    }

    public void onEventMainThread(RefundResponseBean result) {
        if (result == null) {
            return;
        }

        if (getClass() != result.currentClass) {
            return;
        }

        ((MyNewOrderActivity)getActivity()).hideProgressDialog();

        // Posted before the success check, so the list reloads after a failed refund too.
        EventBus.getDefault().post(new Placeholder());

        if (result.isSucess()) {
            ToastUtil.showToast(getActivity(), "退票成功");
        } else {
            if (!StringUtils.isEmpty(result.error)) {
                ToastUtil.showToast(getActivity(), result.error);
            }
        }
    }
}
