/*
 * Presenter contract for order screens: load the order list and one order's detail, cancel an
 * order, change it, fetch a refund fee and confirm a refund. Every call except cancelOrder carries
 * the tab index, so the implementation can report each result to that tab.
 */
package com.bravatro.bus.presenter;

import com.rensano.common.mvp.presenter.BasePresenter;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.ChangeRequest;
import com.bravatro.bus.entity.request.OrderRequest;
import com.bravatro.bus.entity.request.RefundOrderChargeRequest;
import com.bravatro.bus.entity.request.RefundRequest;
import com.bravatro.bus.entity.request.SingleOrderRequest;

/**
 * Function: 订单Presenter
 */

public interface OrderPresenter extends BasePresenter{

    void cancelOrder(CancelOrderRequest cancelOrderRequest);

    void changeOrder(ChangeRequest payChangedRequest, int tabIndex);

    void loadOrders(OrderRequest bookedRequest, int tabIndex);

    void loadRefundCharge(RefundOrderChargeRequest requestParams, int tabIndex);

    void refundOrder(RefundRequest retuningRequest, int tabIndex);

    void loadOrderDetail(SingleOrderRequest singleOrderRequest, int tabIndex);

}
