/*
 * Shows orders for the unpaid tab in a paged pull-to-refresh list, with actions to open the
 * detail, pay and cancel. The refund and change handlers are empty. loadOrders builds the same
 * request as the all-orders tab but hands it to the host's presenter with tab index 3. Results
 * return through showOrders or onRefreshFailed, which use loadCommand, firstLoad and loadingMore,
 * set by onRefresh, onLoadMore and setFirstLoad, to choose between replacing and appending and to
 * pick the indicator to stop. Views are bound in onViewCreated, and both callbacks need them.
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
import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.activity.OrderListActivity;
import com.bravatro.bus.adapter.OrderAdapter;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.layout.pullableview.PullToRefreshLayout;
import com.bravatro.bus.view.layout.pullableview.PullablePinnedSectionListView;
import com.bravatro.entity.OrderEntity;

import java.util.List;

/**
 * 未支付订单
 */
public class OrderOfNoPayFragment extends BaseOrderFragment implements OrderAdapter.OrderActionListener, PullToRefreshLayout.OnRefreshListener {

    private int pageNo = 1;//当前页
    /**
     * Sent with every request, so page N covers orders (N-1)*15+1 to N*15.
     */
    private int pageSize = 15;//每页大小
    private static final int REFRESH_COMMAND = 1;
    private static final int LOAD_COMMAND = 2;
    /**
     * Chooses whether showOrders replaces or appends, and which indicator the callbacks stop.
     */
    private int loadCommand = REFRESH_COMMAND;
    /** True from a load-more request until its result or failure arrives. */
    private boolean loadingMore = false;
    private PullToRefreshLayout refreshLayout;
    private PullablePinnedSectionListView listView;
    private RelativeLayout emptyView;
    /**
     * While true, onLoadMore asks for page 1 and showOrders clears the list before adding the
     * result.
     */
    private boolean firstLoad = true;

    /**
     * 加载订单
     */
    private void loadOrders(int pageNo) {
        // Uses the same date window, from month offset 0 to 3, and the same empty state as the
        // all-orders tab. Only the tab index 3 passed to the presenter and to setCurrentTab
        // differs, and nothing is sent unless the host is OrderListActivity.
        OrderRequest request = new OrderRequest();
        request.setmId(UserPreferences.getInstance(getActivity()).getUserMid());
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setOrderDateStart(TimeUtils.getDateByMonthOffset(getActivity(), 0));
        request.setOrderDateEnd(TimeUtils.getDateByMonthOffset(getActivity(), 3));
        request.setOrderState("");

        if (getActivity() instanceof OrderListActivity) {
            OrderListActivity activity = (OrderListActivity) getActivity();
            activity.presenter.loadOrders(request, 3);
            activity.setCurrentTab(3);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Registers this fragment so that pulls reach onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        listView = (PullablePinnedSectionListView) rootView.findViewById(R.id.content_view);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_empty_view);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        listView.setAdapter(adapter);
        // Routes each row's buttons from the inherited adapter to this fragment's on*Click
        // methods.
        adapter.setListener(this);
    }

    /**
     * For example, after a 15-order refresh, a load-more returning 4 orders gives 19 rows. A
     * refresh returning none shows the empty view. The flags reset even when the list or adapter
     * is null.
     */
    public void showOrders(List<OrderEntity> orderList) {
        Logger.log(getClass(), "填充未支付订单~");
        Logger.log(getClass(), "command：" + loadCommand);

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
     * Makes the next result behave as a refresh: the list is cleared and the refresh indicator is
     * stopped.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
        loadCommand = REFRESH_COMMAND;
    }

    /**
     * 1 marks failure. Only the indicator matching loadCommand is stopped, and a failed
     * load-more rolls pageNo back.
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
     * 订单点击事件
     */
    @Override
    public void onSubItemClick(View v, int position, OrderEntity order) {
        Logger.log(getClass(), "点击订单~");
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("ORDER_ORDERID", order.getOrderId());
        startActivity(intent);
    }


    /**
     * 支付功能
     */
    @Override
    public void onPayClick(final OrderEntity order) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic,
                "去支付~", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isOK) {
                if (isOK) {
                    // The payment screen opens only for a confirmed payment with a non-empty order
                    // id. The dialog closes on either answer.
                    if (!StringUtils.isEmpty(order.getOrderId())) {
                        PayHomeActivity.start(getActivity(),
                                order.getOrderId(),
                                "",
                                "");
                    }

                }
                dialog.dismiss();
            }
        });
        confirmDialog.setTitle("温馨提示").show();

    }

    @Override
    public void onRefundClick(OrderEntity order) {
    }

    @Override
    public void onEndorseClick(OrderEntity order) {
    }

    /**
     * 取消订单功能
     */
    @Override
    public void onCancelClick(final OrderEntity order) {
        ConfirmDialog cancelConfirmDialog = new ConfirmDialog(getActivity(), R.style.BaseDialogTheme_Basic,
                "您确定取消订单?", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isYes) {
                if (isYes) {
                    if (getActivity() instanceof OrderListActivity) {
                        OrderListActivity activity = (OrderListActivity) getActivity();
                        // Cancels through the presenter with the user's id and the order id, and
                        // keeps the host on tab 3.
                        CancelOrderRequest request = new CancelOrderRequest();
                        request.setmId(UserPreferences.getInstance(activity).getUserMid());
                        request.setOrderId(order.getOrderId());
                        activity.presenter.cancelOrder(request);
                        activity.setCurrentTab(3);
                    }
                    dialog.dismiss();
                }
            }
        });

        cancelConfirmDialog.setSubmitText("是").setCancelText("否").setTitle("温馨提示").show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_of_no_pay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound first, because initAdapter needs listView.
        bindViews(view);
        initAdapter();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with page 2 shown, a pull requests page 3. A failure rolls pageNo back to
        // 2, so the next pull retries page 3.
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
        // A refresh restarts at page 1 and clears firstLoad, since the refresh branch in
        // showOrders empties the list anyway.
        pageNo = 1;
        firstLoad = false;
        loadCommand = REFRESH_COMMAND;
        loadOrders(pageNo);
    }
}
