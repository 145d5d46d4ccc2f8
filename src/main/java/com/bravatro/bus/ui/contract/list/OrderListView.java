/*
 * Contract for a screen that takes OrderEntity lists to replace its contents, show unpaid ones, or
 * append a further batch.
 */
package com.bravatro.bus.ui.contract.list;

import com.rensano.common.callback.ResponseListener;
import com.bravatro.entity.OrderEntity;

import java.util.List;

public interface OrderListView extends ResponseListener {
    void showOrders(List<OrderEntity> orderData);
    void showUnpaidOrders(List<OrderEntity> orderData);
    void appendOrders(List<OrderEntity> orderData);
}
