/*
 * Sends order requests (list, detail, cancel, change, refund fee, refund confirm) through an
 * OrderModelImpl and turns replies into OrderDetailView calls. The shared tabIndex field tells the
 * view which tab a result belongs to. Pulled order lists go to model.splitOrders, which calls back
 * this presenter's OrderListView methods; those log a count and forward to the view. Any reply
 * with a failure code stops early with a fixed message. onStart shows the loading state, and
 * onFinish or onError hides it.
 */
package com.bravatro.bus.presenter.impl;

import android.content.Context;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.ChangeRequest;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.entity.request.RefundOrderChargeRequest;
import com.bravatro.bus.entity.request.RefundRequest;
import com.bravatro.bus.entity.request.SingleOrderRequest;
import com.bravatro.bus.model.OrderModel;
import com.bravatro.bus.model.impl.OrderModelImpl;
import com.bravatro.bus.presenter.OrderPresenter;
import com.bravatro.bus.ui.contract.list.OrderListView;
import com.bravatro.bus.ui.contract.page.OrderDetailView;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.response.gson.GsonOrderList;
import com.bravatro.entity.response.gson.GsonRefundCharge;
import com.bravatro.entity.response.gson.GsonSingOrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderPresenterImpl implements OrderListView, OrderPresenter {

    private OrderModel model;
    private OrderDetailView view;
    private Context context;

    /**
     * The last tab index passed in, read by every reply. Overlapping requests from different tabs
     * all report to the tab set last.
     */
    private int tabIndex;

    public OrderPresenterImpl(Context context, OrderDetailView view) {
        this.view = view;
        this.context = context;
        model = new OrderModelImpl(context);
    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    @Override
    public void onResponse(BaseGsonResponseEntity response, String uniqueness) {
        Logger.log(getClass(), "唯一uniquenessURL:" + uniqueness);
        Logger.log(getClass(), "是否成功:" + response.getIs_success());

        // A failure ends here with the same fixed message for every request type, and the reply's
        // own error text is not shown.
        if (!ResponseCodes.isSuccessCode(response.getIs_success())) {
            view.onFailure("请求失败~");
            return;
        }

        if (ApiUrls.getPullOrdersUrl().equals(uniqueness)) {

            // A list reply not parsed as GsonOrderList shows nothing.
            if (response instanceof GsonOrderList) {
                GsonOrderList orderList = (GsonOrderList) response;

                // A non-null list goes to the model, which adds date headers and calls
                // appendOrders, showUnpaidOrders or showOrders below. A null list gets empty lists
                // with the same tab mapping: 0 all three, 1 appendOrders, 2 showHistoryOrders, 3
                // showOrders.
                if (orderList.getResponse().getOrderList() != null) {
                    model.splitOrders(orderList.getResponse().getOrderList(), tabIndex, this);
                } else {
                    if (tabIndex == 0) {
                        view.appendOrders(new ArrayList<OrderEntity>());
                        view.showOrders(new ArrayList<OrderEntity>());
                        view.showHistoryOrders(new ArrayList<OrderEntity>());
                    } else if (tabIndex == 1) {
                        view.appendOrders(new ArrayList<OrderEntity>());
                    } else if (tabIndex == 2) {
                        view.showHistoryOrders(new ArrayList<OrderEntity>());
                    } else if (tabIndex == 3) {
                        view.showOrders(new ArrayList<OrderEntity>());
                    }
                }
            }

        } else if (ApiUrls.getCancelOrderUrl().equals(uniqueness)) {
            // 取消成功
            if (ResponseCodes.isSuccessCode(response.getIs_success())) {
                // cancelOrder stores no tab, and this reply reports none.
                view.setLoading(true);
            } else
                view.setLoading(false);
        } else if (ApiUrls.getRefundAllTicketsUrl().equals(uniqueness)) {

            // 成功获取手续费（折、退款）
            if (ResponseCodes.isSuccessCode(response.getIs_success())) {
                if (response instanceof GsonRefundCharge) {
                    GsonRefundCharge refundCharge = (GsonRefundCharge) response;
                    String fee = refundCharge.getResponse().getRefundChargeFee();
                    // The fee string is shown with the tab stored by the latest call that set one.
                    view.showOrderStatus(fee, tabIndex);
                }
            }
        } else if (ApiUrls.getRefundAllConfirmUrl().equals(uniqueness)) {
            // 退票接口
            if (ResponseCodes.isSuccessCode(response.getIs_success())) {
                view.setCancelEnabled(true, tabIndex);
            } else
                view.setCancelEnabled(false, tabIndex);
        } else if (ApiUrls.getOrderDetailV2Url().equals(uniqueness)) {

            // 获取单个订单详情
            if (response instanceof GsonSingOrderDetail) {
                GsonSingOrderDetail singleOrderResponse = (GsonSingOrderDetail) response;
                view.showOrderDetail(singleOrderResponse.getResponse(), tabIndex);
            }
        } else if (ApiUrls.getConfirmChangeUrl().equals(uniqueness)) {

            // 改签成功
            if (ResponseCodes.isSuccessCode(response.getIs_success())) {
                view.setPayEnabled(true, tabIndex);
            } else {
                view.setPayEnabled(false, tabIndex);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Shows the error text first, then hides loading.
        view.onFailure(errorMsg);
        view.hideLoading();
    }

    @Override
    public void onCancel() {

    }

    // 全部订单
    @Override
    public void appendOrders(List<OrderEntity> orders) {
        // The count includes date header rows: three orders on two dates log five.
        Logger.log(getClass(), "全部订单数量：" + orders.size());
        view.appendOrders(orders);
    }

    // 【未支付】订单数量
    @Override
    public void showOrders(List<OrderEntity> orders) {
        Logger.log(getClass(), "未支付订单数量：" + orders.size());
        // Receives the model's unpaid group.
        view.showOrders(orders);
    }

    // 【未出行】订单数量
    @Override
    public void showUnpaidOrders(List<OrderEntity> orders) {
        Logger.log(getClass(), "未出行订单数量：" + orders.size());
        // Receives the model's not-yet-travelled group and forwards it to showHistoryOrders.
        view.showHistoryOrders(orders);
    }

    @Override
    public void onFinish() {
        view.hideLoading();
    }

    @Override
    public void cancelOrder(CancelOrderRequest cancelOrderRequest) {
        // Leaves tabIndex as the last other call set it.
        model.request(ApiUrls.getCancelOrderUrl(), cancelOrderRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void changeOrder(ChangeRequest payChangedRequest, int tabIndex) {
        this.tabIndex = tabIndex;
        // The change reply calls setPayEnabled with this tab.
        model.request(ApiUrls.getConfirmChangeUrl(), payChangedRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void loadOrders(OrderRequest bookedRequest, int tabIndex) {
        Logger.log(getClass(), "请求fragment：" + tabIndex);
        model.request(ApiUrls.getPullOrdersUrl(), bookedRequest, GsonOrderList.class, this);
        this.tabIndex = tabIndex;
    }

    @Override
    public void loadRefundCharge(RefundOrderChargeRequest requestParams, int tabIndex) {
        this.tabIndex = tabIndex;
        // The fee reply is shown with this tab.
        model.request(ApiUrls.getRefundAllTicketsUrl(), requestParams, GsonRefundCharge.class, this);
    }

    @Override
    public void refundOrder(RefundRequest retuningRequest, int tabIndex) {
        this.tabIndex = tabIndex;
        // The confirm reply reports its outcome to setCancelEnabled with this tab.
        model.request(ApiUrls.getRefundAllConfirmUrl(), retuningRequest, BaseGsonResponseEntity.class, this);
    }

    @Override
    public void loadOrderDetail(SingleOrderRequest singleOrderRequest, int tabIndex) {
        // The stored tabIndex is set here, so the detail is shown with this tab.
        this.tabIndex = tabIndex;
        model.request(ApiUrls.getOrderDetailV2Url(), singleOrderRequest, GsonSingOrderDetail.class, this);
    }
}
