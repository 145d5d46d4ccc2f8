/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list and handles each order's
 * actions: opening its detail, paying, cancelling, refunding seats and changing seats. Page
 * requests go through the hosting OrderListActivity's presenter with tab index 1, and results come
 * back through showOrders or onRefreshFailed. Those callbacks read loadCommand, firstLoad and
 * loadingMore, set by onRefresh, onLoadMore and setFirstLoad, to decide whether to replace or
 * append and which indicator to stop. Views must be bound in onViewCreated before any result
 * arrives, because both callbacks touch refreshLayout and emptyView. The refund dialog asks the
 * presenter for a fee on each selection, and the fee text returns through showRefundMessage.
 */
package com.bravatro.bus.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rensano.common.application.BaseApplication;
import com.rensano.common.utils.Logger;
import com.jalmevik.R;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.activity.OrderListActivity;
import com.bravatro.bus.activity.ShiftListActivity;
import com.bravatro.bus.adapter.OrderAdapter;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.entity.request.RefundOrderChargeRequest;
import com.bravatro.bus.entity.request.RefundRequest;
import com.bravatro.bus.view.dialog.ChangeDialog;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.dialog.RefundTicketDialog;
import com.bravatro.bus.view.layout.pullableview.PullToRefreshLayout;
import com.bravatro.bus.view.layout.pullableview.PullablePinnedSectionListView;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 全部订单
 */
public class OrderOfAllFragment extends BaseOrderFragment implements OrderAdapter.OrderActionListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullablePinnedSectionListView listView;
    private int pageNo = 1;//当前页
    /**
     * Sent as the page size with every request, so page N covers orders (N-1)*15+1 to N*15.
     */
    private int pageSize = 15;//每页大小
    private static final int REFRESH_COMMAND = 1;
    private static final int LOAD_COMMAND = 2;
    /**
     * Tells showOrders whether to replace the list (refresh) or append to it (load more), and
     * tells both callbacks which indicator to stop.
     */
    private int loadCommand = REFRESH_COMMAND;
    /** True from a load-more request until its result or failure arrives. */
    private boolean loadingMore = false;
    private ChangeDialog changeDialog;
    private RefundTicketDialog refundDialog;
    private RelativeLayout emptyView;
    /**
     * Stays true until the first result arrives. While it is true, onLoadMore asks for page 1
     * instead of the next page and showOrders clears the list even for a load-more.
     */
    private boolean firstLoad = true;

    /**
     * Copies each passenger's seat number, ticket name, seat type and certificate number into new
     * objects, so the dialogs never hold the order's own entries. forRefund keeps only passengers
     * with isAllowRefund; otherwise only those with isAllowChange. For example, an order with
     * three passengers of whom two allow refund gives a refund list of two.
     */
    private List<Passenger> filterPassengers(OrderEntity order, boolean forRefund) {
        List<Passenger> passengers = new ArrayList<>();

        for (Passenger passenger : order.getDetailList()) {
            Logger.log(getClass(), "座位号：" + passenger.getSeatNO());
            Logger.log(getClass(), "购票名称：" + passenger.getTckName());
            Logger.log(getClass(), "座位等级：" + passenger.getSeatType());
            Logger.log(getClass(), "是否可退票：" + passenger.isAllowRefund());
            Logger.log(getClass(), "是否可改签：" + passenger.isAllowChange());


            if (forRefund) {
                if (!passenger.isAllowRefund()) continue;

                Passenger item = new Passenger();
                item.setSeatNO(passenger.getSeatNO());
                item.setTckName(passenger.getTckName());
                item.setSeatType(passenger.getSeatType());
                item.setCertNO(passenger.getCertNO());

                passengers.add(item);
            } else {
                if (!passenger.isAllowChange()) continue;

                Passenger item = new Passenger();
                item.setSeatNO(passenger.getSeatNO());
                item.setTckName(passenger.getTckName());
                item.setSeatType(passenger.getSeatType());
                item.setCertNO(passenger.getCertNO());
                passengers.add(item);
            }

        }

        return passengers;
    }

    /**
     * 加载所有订单
     */
    private void loadOrders(int pageNo) {
        // The date window runs from month offset 0 to 3 as computed by TimeUtils, and the order
        // state is left empty. The request is sent only when the host is OrderListActivity. The
        // same 1 is passed to the presenter and set as the current tab.
        OrderRequest request = new OrderRequest();
        request.setmId(UserPreferences.getInstance(getActivity()).getUserMid());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setOrderDateStart(TimeUtils.getDateByMonthOffset(getActivity(), 0));
        request.setOrderDateEnd(TimeUtils.getDateByMonthOffset(getActivity(), 3));
        request.setOrderState("");

        if (getActivity() instanceof OrderListActivity) {
            OrderListActivity activity = (OrderListActivity) getActivity();
            activity.presenter.loadOrders(request, 1);
            activity.setCurrentTab(1);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Without this listener, pulling the list would never reach onRefresh or onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        listView = (PullablePinnedSectionListView) rootView.findViewById(R.id.content_view);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_view);
    }

    /**
     * Joins seat numbers with commas and adds no trailing comma. For example, seats 3 and 7 give
     * "3,7", and an empty list gives "".
     */
    private String joinSeatNos(List<Passenger> list) {
        StringBuffer sb = new StringBuffer();
        int len = list.size();

        for (int i = 0; i < len; i++) {
            sb.append(list.get(i).getSeatNO());
            if (i != len - 1) sb.append(",");
        }

        return sb.toString();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter comes from BaseOrderFragment. Setting this fragment as its listener routes
        // every row's buttons to the on*Click methods below.
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    public void showOrderDetail(ResponseSingleOrderDetailResults results) {

    }

    /**
     * When firstLoad is true, the first load-more result replaces whatever was shown. For example,
     * a refresh shows 15 orders, and a later load-more returning 15 more grows the list to 30. The
     * empty view appears only when the combined list has no orders. The flags are reset even if
     * the list or adapter is null.
     */
    public void showOrders(List<OrderEntity> orderList) {
        Logger.log(getClass(), "填充全部订单~");
        Logger.log(getClass(), "command:" + loadCommand);

        if (this.orderList != null && adapter != null) {
            if (firstLoad) this.orderList.clear();

            if (loadCommand == REFRESH_COMMAND) { //刷新
                this.orderList.clear();
                refreshLayout.refreshFinish(0);
            } else if (loadCommand == LOAD_COMMAND) { //加载更多
                refreshLayout.loadMoreFinish(0);
            }
            this.orderList.addAll(orderList);

            if (this.orderList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            adapter.setItems(this.orderList);
        }

        firstLoad = false;
        loadingMore = false;
    }

    /**
     * Also forces the next result to be handled as a refresh, so the list is cleared and the
     * refresh indicator is the one stopped.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
        loadCommand = REFRESH_COMMAND;
    }


    /**
     * 1 marks failure. The branch must match loadCommand so that the indicator actually spinning
     * is the one stopped. A failed load-more steps pageNo back so the same page is requested again.
     */
    public void onRefreshFailed() {
        Logger.log(getClass(), "刷新失败：" + loadCommand);
        if (loadCommand == REFRESH_COMMAND) {
            refreshLayout.refreshFinish(1);
        } else if (loadCommand == LOAD_COMMAND) {
            if (loadingMore) --pageNo;
            refreshLayout.loadMoreFinish(1);
        }
        loadingMore = false;
    }


    /**
     * 子项点击事件
     */
    @Override
    public void onSubItemClick(View v, int position, OrderEntity order) {
        Logger.log(getClass(), "点击订单~");

        // The detail screen receives only the order id.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("ORDER_ORDERID", order.getOrderId());
        startActivity(intent);
    }

    /**
     * 支付事件
     */
    @Override
    public void onPayClick(final OrderEntity order) {
        ConfirmDialog confirmDialog =
                new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "去支付~", new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean isOK) {
                        // Payment starts only when the host is OrderListActivity, and the dialog
                        // is dismissed on either answer.
                        if (isOK && getActivity() instanceof OrderListActivity)
                            PayHomeActivity.start(getActivity(), order.getOrderId(), "", "");

                        dialog.dismiss();
                    }
                });
        confirmDialog.setTitle("温馨提示").show();
    }

    /**
     * 取消订单事件
     */
    @Override
    public void onCancelClick(final OrderEntity order) {
        ConfirmDialog cancelConfirmDialog =
                new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "您确定取消订单?", new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean isYes) {
                        if (isYes) {
                            if (getActivity() instanceof OrderListActivity) {
                                OrderListActivity activity = (OrderListActivity) getActivity();
                                // Cancellation goes through the presenter with the user's id and
                                // the order id, and the host stays on tab 1.
                                CancelOrderRequest request = new CancelOrderRequest();
                                request.setmId(UserPreferences.getInstance(activity).getUserMid());
                                request.setOrderId(order.getOrderId());
                                activity.presenter.cancelOrder(request);
                                activity.setCurrentTab(1);
                            }

                            dialog.dismiss();
                        }
                    }
                });
        cancelConfirmDialog.setSubmitText("是").setCancelText("否").setTitle("温馨提示").show();
    }

    /**
     * 退票事件
     */
    @Override
    public void onRefundClick(OrderEntity order) {
        // The dialog is kept in a field so that showRefundMessage can write the fee into it later.
        // onSelect asks for the charge on the currently chosen seats, and onConfirm submits the
        // refund. An empty selection clears the fee text and sends nothing.
        refundDialog = new RefundTicketDialog(getActivity(), new RefundTicketDialog.RefundListener() {
            @Override
            public void onConfirm(String orderId, List<Passenger> passengers) {
                if (passengers.size() == 0) {
                    if (refundDialog.isShowing()) refundDialog.setFee("");
                    return;
                }
                RefundRequest request = new RefundRequest();
                request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
                request.setOrderId(orderId);
                request.setSeatNos(joinSeatNos(passengers));
                ((OrderListActivity) getActivity()).presenter.refundOrder(request, 1);
            }

            @Override
            public void onSelect(String orderId, List<Passenger> passengers) {
                if (passengers.size() == 0) {
                    if (refundDialog.isShowing()) refundDialog.setFee("");
                    return;
                }
                RefundOrderChargeRequest request = new RefundOrderChargeRequest();
                request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
                request.setOrderId(orderId);
                request.setSeatNos(joinSeatNos(passengers));
                ((OrderListActivity) getActivity()).presenter.loadRefundCharge(request, 1);
            }
        });

        // Only passengers whose tickets allow refund are offered.
        refundDialog.setOrderId(order.getOrderId())
                .setPassengers(filterPassengers(order, true));

        refundDialog.show();
    }

    public void showRefundMessage(String msg) {
        // Does nothing if no refund dialog has been opened yet.
        if (refundDialog != null) refundDialog.setFee(msg);
    }

    /**
     * 改签事件
     */
    @Override
    public void onEndorseClick(final OrderEntity order) {
        // On confirm, the chosen passengers, the order entity, entrance code 2 and the order's
        // route fields are passed to ShiftListActivity, and the dialog is closed.
        changeDialog = new ChangeDialog(getActivity(), new ChangeDialog.ChangeListener() {
            @Override
            public void onConfirm(OrderEntity entity, Map<Integer, Passenger> passengers) {
                Collection<Passenger> collect = passengers.values();

                // Intent extras need a Serializable. The map's values() view is copied into an
                // ArrayList, which is Serializable.
                ArrayList<Passenger> list = new ArrayList<>(collect);

                int size = collect.size();

                Logger.log(getClass(), "改签联系人个数：" + size);

                Intent intent = new Intent(getActivity(), ShiftListActivity.class);
                intent.putExtra("CHANGE_PASSENGERS", (Serializable) list);
                intent.putExtra("HOME_LINE_PARAM", entity);
                intent.putExtra("SHIFT_LIST_ENTRANCE", 2);

                intent.putExtra("cityId", order.getOrderId());
                intent.putExtra("cityName", order.getSendCityName());
                intent.putExtra("portName", order.getEndPortName());
                intent.putExtra("stationName", order.getSendStationName());
                //日期
                intent.putExtra("sendDate", TimeUtils.normalizeDate(order.getSendDate()));
                startActivity(intent);


                changeDialog.dismiss();
            }
        });

        // Only passengers whose tickets allow change are offered.
        changeDialog.setOrder(order).setPassengers(filterPassengers(order, false));

        changeDialog.show();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_of_all, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound first, because initAdapter uses listView.
        bindViews(view);
        initAdapter();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with page 1 shown, pulling up requests page 2. If that request fails,
        // onRefreshFailed steps pageNo back to 1, so the next pull asks for page 2 again.
        if (firstLoad) {
            pageNo = 1;
            firstLoad = false;
        } else {
            ++pageNo;
        }

        loadCommand = LOAD_COMMAND;
        loadingMore = true;
        loadOrders(pageNo);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts at page 1. It clears firstLoad because the refresh branch in
        // showOrders clears the list anyway.
        pageNo = 1;
        firstLoad = false;
        loadCommand = REFRESH_COMMAND;
        loadOrders(pageNo);
    }
}
