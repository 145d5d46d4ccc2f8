/*
 * Contract for an order screen that shows loading state, replaces or appends OrderEntity lists,
 * and shows history orders. It also renders one order's detail and status text together with an
 * int status code. Pay and cancel actions are toggled separately, each with an extra int argument.
 */
package com.bravatro.bus.ui.contract.page;

import com.rensano.common.listener.SimpleListener;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

import java.util.List;

public interface OrderDetailView extends SimpleListener {
    void setLoading(boolean loading);
    void showLoading();
    void hideLoading();
    void showOrders(List<OrderEntity> orders);
    void appendOrders(List<OrderEntity> orders);
    void showHistoryOrders(List<OrderEntity> orders);
    void showOrderDetail(ResponseSingleOrderDetailResults orderDetail, int status);
    void showOrderStatus(String orderStatus, int status);
    void setPayEnabled(boolean enabled, int viewArgs);
    void setCancelEnabled(boolean enabled, int viewArgs);
}
