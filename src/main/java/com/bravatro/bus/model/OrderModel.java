/*
 * Model contract that sorts an order list into tab groups and hands them to an OrderListView.
 */
package com.bravatro.bus.model;

import com.rensano.common.mvp.model.BaseModel;
import com.bravatro.bus.ui.contract.list.OrderListView;
import com.bravatro.entity.OrderEntity;

import java.util.List;

public interface OrderModel extends BaseModel{
    void splitOrders(List<OrderEntity> orders, int index, OrderListView listView);
}
