/*
 * Shows the user's not-yet-travelled orders in a pull-to-refresh list and routes each row action
 * to a dialog or screen. Loading is split in two halves: onRefresh and onLoadMore set pageNo and
 * command, and loadOrders hands an OrderRequest to the host OrderListActivity's presenter. The
 * answer comes back through showOrders or onRefreshFailed, which read command to decide whether to
 * replace or append and which spinner to stop. Cancel and pay go through ConfirmDialog, refund
 * through RefundTicketDialog (its fee is pushed in by showMessage), and rebooking through
 * ChangeDialog, which opens the shift list. The views from onViewCreated must exist before any
 * result arrives.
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
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.entity.request.RefundOrderChargeRequest;
import com.bravatro.bus.entity.request.RefundRequest;
import com.bravatro.bus.entity.sort.OrderSendDateComparator;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.view.dialog.ChangeDialog;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.dialog.RefundTicketDialog;
import com.bravatro.bus.view.layout.pullableview.PullToRefreshLayout;
import com.bravatro.bus.view.layout.pullableview.PullablePinnedSectionListView;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *
 *未出行订单 Fragment
 */

public class OrderOfNoTravelFragment extends BaseOrderFragment implements OrderAdapter.OrderActionListener,PullToRefreshLayout.OnRefreshListener{

    /**
     * The pull-to-refresh container; showOrders stops its refresh or load-more indicator with 0
     * and onRefreshFailed with 1.
     */
    private PullToRefreshLayout refreshLayout;
    private PullablePinnedSectionListView listView;
    /**
     * Made visible only when the merged, sorted list ends up empty.
     */
    private RelativeLayout emptyView;

    private static final int REFRESH_COMMAND = 1;
    private static final int LOAD_MORE_COMMAND = 2;

    /**
     * Next page to request, starting at 1; reset to 1 on refresh, raised by onLoadMore and lowered
     * again by onRefreshFailed.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    /**
     * Kind of request in flight, read by showOrders and onRefreshFailed to choose between
     * replacing the list and appending to it.
     */
    private int command = REFRESH_COMMAND;
    /**
     * When true, the next showOrders clears the list and the next onLoadMore restarts from page 1
     * instead of advancing; setRefreshing sets it from outside and showOrders clears it.
     */
    private boolean refreshing = true;
    /** True from a load-more request until its result or failure arrives. */
    private boolean loadingMore = false;

    /**
     * Kept so showMessage can push the refund fee into the dialog that is open.
     */
    private RefundTicketDialog refundDialog;
    private ChangeDialog changeDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_of_no_travel,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupAdapter();
    }

    /**
     * 出行人数 （可以申请改签和退票的）
     */
    private List<Passenger> filterPassengers(OrderEntity order, boolean forRefund){
        // Builds new Passenger objects holding only seat number, ticket name, seat type and
        // certificate number, keeping tickets whose isAllowRefund flag is set when forRefund is
        // true, or whose isAllowChange flag is set when it is false; e.g. three tickets of which
        // one allows refund give a one-element list.
        List<Passenger> tickets = new ArrayList<>();
        List<Passenger> sources = order.getDetailList();
        Passenger passenger = null;
        for(Passenger p : sources){
            Logger.debug(getClass(),"座位号："+p.getSeatNO());
            Logger.debug(getClass(),"购票名称："+p.getTckName());
            Logger.debug(getClass(),"座位等级："+p.getSeatType());
            if(forRefund){
                if(p.isAllowRefund()){
                    passenger = new Passenger();
                } else {
                    continue;
                }
            } else {
                if(p.isAllowChange()){
                    passenger = new Passenger();
                } else {
                    continue;
                }
            }
            passenger.setSeatNO(p.getSeatNO());
            passenger.setTckName(p.getTckName());
            passenger.setSeatType(p.getSeatType());
            passenger.setCertNO(p.getCertNO());
            tickets.add(passenger);
        }
        return tickets;
    }

    private void loadOrders(int pageNo){
        // Asks for page pageNo of pageSize rows, for orders from month offset 0 to month offset 3
        // via TimeUtils, with an empty order state; the request goes out only when the host is
        // OrderListActivity, whose presenter gets tab index 2 and whose current tab is set to 2.
        OrderRequest request = new OrderRequest();
        request.setmId(UserPreferences.getInstance(getActivity()).getUserMid());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setOrderDateStart(TimeUtils.getDateByMonthOffset(getActivity(),0));
        request.setOrderDateEnd(TimeUtils.getDateByMonthOffset(getActivity(),3));
        request.setOrderState("");
        if(getActivity() instanceof OrderListActivity){
            OrderListActivity activity = (OrderListActivity) getActivity();
            activity.presenter.loadOrders(request,2);
            activity.setCurrentTab(2);
        }
    }

    private void initViews(View view){
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        listView = (PullablePinnedSectionListView) view.findViewById(R.id.content_view);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_view);
    }

    private String joinSeatNos(List<Passenger> passengers){
        // Joins seat numbers with commas and no trailing separator, e.g. seats 3 and 12 become
        // "3,12"; an empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < passengers.size(); i++) {
            buffer.append(passengers.get(i).getSeatNO());
            if(i!=passengers.size()-1){
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    private void setupAdapter(){
        // listView shows the inherited adapter, and this fragment becomes its action listener so
        // row buttons land in the on...Click methods below.
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onSubItemClick(View root, int action, OrderEntity order) {
        Logger.debug(getClass(),"点击订单~");
        // Any row tap opens the detail screen for the order id, whatever root and action are.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("ORDER_ORDERID",order.getOrderId());
        startActivity(intent);
    }

    //刷新订单
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down restarts at page 1, and its result replaces the list.
        pageNo = 1;
        refreshing = false;
        command = REFRESH_COMMAND;
        loadOrders(pageNo);
    }

    @Override
    public void onCancelClick(final OrderEntity order) {
        // Submit sends a cancel request and dismisses the dialog here, because ConfirmDialog does
        // not dismiss on submit; its cancel button dismisses inside ConfirmDialog.
        new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "您确定取消订单?", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isSubmit) {
                if(isSubmit){
                    if(getActivity() instanceof  OrderListActivity){
                        OrderListActivity orderListActivity = (OrderListActivity) getActivity();
                        CancelOrderRequest request = new CancelOrderRequest();
                        request.setmId(UserPreferences.getInstance(orderListActivity).getUserMid());
                        request.setOrderId(order.getOrderId());
                        orderListActivity.presenter.cancelOrder(request);
                        orderListActivity.setCurrentTab(2);
                    }
                    dialog.dismiss();
                }
            }
        }).setSubmitText("是").setCancelText("否").setTitle("温馨提示").show();
    }

    // 显示未出行的订单
    public void showOrders(List<OrderEntity> orders){
        Logger.debug(getClass(),"填充未出行订单~");
        Logger.debug(getClass(),"command："+command);
        // A refresh clears the list before adding and a load-more appends. The whole list is then
        // re-sorted with OrderSendDateComparator, so appended pages are merged into order. E.g. 15
        // rows plus a second page of 4 give 19 sorted rows, while a refresh that returns 0 rows
        // empties the list and shows the empty view.
        if(orderList != null && adapter != null){
            if(refreshing){
                orderList.clear();
            }
            if(command == REFRESH_COMMAND){
                orderList.clear();
                refreshLayout.finishRefresh(0);
            } else if(command == LOAD_MORE_COMMAND){
                refreshLayout.finishLoadMore(0);
            }
            orderList.addAll(orders);
            if(orderList.size()>0){
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            Collections.sort(orderList,new OrderSendDateComparator(true));
            adapter.setItems(orderList);
        }
        // Both flags drop after any result, so the next onLoadMore advances the page and a later
        // failure no longer rolls it back.
        refreshing = false;
        loadingMore = false;
    }

    public void setRefreshing(boolean refresh){
        // Called from outside so that the next result replaces the list; it also marks the pending
        // command as a refresh, so showOrders stops the refresh indicator.
        this.refreshing = refresh;
        this.command = REFRESH_COMMAND;
    }

    //加载更多的订单
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // After setRefreshing(true), a load-more starts again at page 1 instead of continuing.
        if(!refreshing){
            // pageNo is advanced before the request and onRefreshFailed rolls it back.
            pageNo ++ ;
        } else {
            pageNo = 1;
            refreshing = false;
        }
        command = LOAD_MORE_COMMAND;
        loadingMore = true;
        loadOrders(pageNo);
    }

    @Override
    public void onPayClick(final OrderEntity order) {
        new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic, "去支付~", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isSubmit) {
                if(isSubmit){
                    if(getActivity() instanceof  OrderListActivity){
                        OrderListActivity orderListActivity = (OrderListActivity) getActivity();
                        PayHomeActivity.start(orderListActivity,order.getOrderId(),"","");
                    }
                }
            }
        }).setTitle("温馨提示").show();
    }


    public void showMessage(String msg){
        // Writes msg into the refund dialog as its fee text; does nothing if no refund dialog has
        // been built yet.
        if(refundDialog != null){
            refundDialog.setFee(msg);
        }
    }

    /**
     * 刷新订单失败
     * 订单加载失败
     */
    public void onRefreshFailed(){
        // Stops whichever indicator command names. For a failed load-more it undoes onLoadMore's
        // increment, e.g. a failed page 3 leaves pageNo at 2, so the next pull asks for page 3
        // again; pageNo never drops below 1 here.
        Logger.debug(getClass(),"刷新失败："+command);
        if(command == REFRESH_COMMAND){
            refreshLayout.finishRefresh(1);
        } else if(command == LOAD_MORE_COMMAND){
            refreshLayout.finishLoadMore(1);
            if(loadingMore && pageNo > 1){
                pageNo--;
            }
        }
        loadingMore = false;

    }

    @Override
    public void onRefundClick(OrderEntity order) {
        // The dialog lists only refundable tickets. onSelect asks the presenter for the refund
        // charge of the chosen seats and onConfirm submits the refund, both with tab index 2. Both
        // clear the fee text and send nothing when no ticket is selected.
        refundDialog = new RefundTicketDialog(getActivity(), new RefundTicketDialog.RefundListener() {
            @Override
            public void onSelect(String orderID, List<Passenger> selectPassengers) {
                if(selectPassengers.size()==0){
                    if(refundDialog.isShowing()){
                        refundDialog.setFee("");
                    }
                    return;
                }
                RefundOrderChargeRequest request = new RefundOrderChargeRequest();
                request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
                request.setOrderId(orderID);
                request.setSeatNos(joinSeatNos(selectPassengers));


                OrderListActivity activity = (OrderListActivity) getActivity();
                activity.presenter.loadRefundCharge(request,2);
            }

            @Override
            public void onConfirm(String orderId,List<Passenger> selectPassengers) {
                if(selectPassengers.size()==0){
                    if(refundDialog.isShowing()){
                        refundDialog.setFee("");
                    }
                    return;
                }
                RefundRequest request = new RefundRequest();
                request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
                request.setOrderId(orderId);
                request.setSeatNos(joinSeatNos(selectPassengers));
                OrderListActivity activity = (OrderListActivity) getActivity();
                activity.presenter.refundOrder(request,2);
            }
        }).setOrderId(order.getOrderId()).setPassengers(filterPassengers(order,true));
        refundDialog.show();
    }

    @Override
    public void onEndorseClick(final OrderEntity order) {
        // ChangeDialog lists only changeable tickets and returns the picks keyed by row position.
        // Their values are copied into an ArrayList so they can travel as a Serializable extra to
        // ShiftListActivity, together with the selected order and the original order's departure
        // details, with the send date passed through TimeUtils.normalizeDate. The dialog is
        // dismissed after the screen is started.
        changeDialog = new ChangeDialog(getActivity(), new ChangeDialog.ChangeListener() {
            @Override
            public void onConfirm(OrderEntity selectedOrder,Map<Integer, Passenger> passengers) {
                Collection<Passenger> personList = passengers.values();
                List<Passenger> _passengers = new ArrayList<>(personList);
                int _ps = personList.size();
                Logger.debug(getClass(),"改签联系人个数："+_ps);
                Intent intent = new Intent(getActivity(), ShiftListActivity.class);
                intent.putExtra("CHANGE_PASSENGERS", (Serializable) _passengers);
                intent.putExtra("HOME_LINE_PARAM",selectedOrder);
                intent.putExtra("SHIFT_LIST_ENTRANCE",2);
                intent.putExtra("cityId", order.getOrderId());
                intent.putExtra("cityName", order.getSendCityName());
                intent.putExtra("portName", order.getEndPortName());
                intent.putExtra("stationName", order.getSendStationName());
                intent.putExtra("sendDate", TimeUtils.normalizeDate(order.getSendDate()));
                startActivity(intent);
                changeDialog.dismiss();
            }
        }).setOrder(order).setPassengers(filterPassengers(order,false));

        changeDialog.show();
    }
}
