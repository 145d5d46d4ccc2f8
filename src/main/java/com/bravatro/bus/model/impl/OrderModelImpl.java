/*
 * Sorts a flat order list into three groups, inserts date header rows into each group, and pushes
 * the results to an OrderListView picked by tab index. splitOrders first runs classifyOrders,
 * which refills the three list fields. It then passes each needed field through addDateHeaders
 * before handing it to the view. The fields are reused on every call, so each call starts by
 * clearing them, and one order object can sit in allOrders and in one other group at once. Header
 * rows are new OrderEntity objects marked type 1, while real orders are marked type 2.
 */
package com.bravatro.bus.model.impl;

import android.content.Context;

import com.rensano.common.mvp.model.BaseModelImpl;
import com.rensano.common.utils.Logger;
import com.bravatro.bus.model.OrderModel;
import com.bravatro.bus.ui.contract.list.OrderListView;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.entity.ChangeDetail;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderModelImpl extends BaseModelImpl implements OrderModel {

    /**
     * Every order from the latest call; once addDateHeaders has run on it, it also holds header
     * rows until the next classifyOrders clears it.
     */
    private List<OrderEntity> allOrders = new ArrayList<>();
    private List<OrderEntity> unpaidOrders = new ArrayList<>();
    private List<OrderEntity> changedOrders = new ArrayList<>();

    public OrderModelImpl(Context mContext) {
        super(mContext);
    }

    /**
     * 订单分类：全部、未支付（状态0）、未出行（状态4且出发时间未到）
     */
    private void classifyOrders(List<OrderEntity> orders) {

        allOrders.clear();
        unpaidOrders.clear();
        changedOrders.clear();

        for (OrderEntity order : orders) {

            // Set once a passenger has already decided the order, either by a rebooking still
            // ahead or by a refunded passenger, and it blocks the departure-time check below.
            boolean containShuaXian = false;

            Logger.log(getClass(), "订单编号:" + order.getSubOrderId());

            if ("0".equals(order.getOrderStateNew()))
                unpaidOrders.add(order);
            else if ("4".equals(order.getOrderStateNew())) {

                final Date date = TimeUtils.parseDateTime(order.getSendDate() + " " + order.getSendTime());

                // The first passenger that is refunded or has a rebooking still in the future
                // decides the order; passengers with no rebooking, or one already past, are
                // skipped. Example: passengers [past rebooking, refunded] stop at the second one,
                // and the order is left out even if its own departure is still ahead.
                for (final Passenger psg : order.getDetailList()) {
                    if (!psg.isRefund()) {
                        final ChangeDetail change = psg.getOrderChangeTicket();
                        if (change == null)
                            continue;
                        final String changeStr = change.getSendDate() + " " + change.getSendTime();
                        Logger.log(getClass(), "改签至：" + changeStr);
                        if (new Date().before(TimeUtils.parseDateTime(changeStr)) && !psg.isRefund()) {
                            Logger.log(getClass(), "未出行-改签单：" + changeStr);
                            changedOrders.add(order);
                            containShuaXian = true;
                            break;
                        }
                    } else {
                        // 遇到已退票乘客即停止检查，该订单不再计入未出行
                        containShuaXian = true;
                        break;
                    }
                }

                // Reached with the flag unset only when no passenger decided: the order joins the
                // group just when its own send date and time are still in the future.
                if (new Date().before(date) && !containShuaXian)
                    changedOrders.add(order);

            }

            // Every order lands here whatever its state, including those also put in the unpaid or
            // not-yet-travelled group.
            allOrders.add(order);

        }
    }

    /**
     * Compares send dates with equals, so current must have a non-null send date; an empty list
     * gives false.
     */
    private boolean hasSameSendDate(List<OrderEntity> orders, OrderEntity current) {
        boolean isExisted = false;
        for (OrderEntity entity : orders) {
            if (current.getSendDate().equals(entity.getSendDate()))
                isExisted = true;
        }
        return isExisted;
    }

    /**
     * Index of the last entry in the list that shares the send date, or the last index if none.
     */
    private int lastIndexOfSendDate(List<OrderEntity> orders, OrderEntity current) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (current.getSendDate().equals(orders.get(i).getSendDate()))
                return i;
        }
        return orders.size() - 1;
    }

    /**
     * 日期headers
     */
    private List<OrderEntity> addDateHeaders(List<OrderEntity> orders) {
        List<OrderEntity> result = new ArrayList<>();
        for (OrderEntity order : orders) {
            if (!hasSameSendDate(result, order)) {
                // 不存在日期相同的表头
                OrderEntity headerEntity = new OrderEntity();
                headerEntity.setType(1);    // 1为headers，2为订单
                headerEntity.setSendDate(order.getSendDate());
                result.add(headerEntity);
            }
            order.setType(2);
            // A row with this date always exists by now, so the insert lands right after the last
            // row of that date. Example: dates A, B, A give [hA, o1], then [hA, o1, hB, o2], then
            // o3 goes to index 2, giving [hA, o1, o3, hB, o2].
            result.add(lastIndexOfSendDate(result, order) + 1, order);
        }
        // The input list is rewritten in place with the header rows, while the returned list is a
        // separate list holding the same rows.
        orders.clear();
        orders.addAll(result);
        return result;
    }

    @Override
    public void splitOrders(List<OrderEntity> orders, int index, OrderListView listView) {
        // Classification runs even when listView is null, so the fields are refilled either way.
        classifyOrders(orders);

        if (listView == null)
            return;

        // Tab 0 sends all three groups, 1 all orders, 2 the not-yet-travelled group through
        // showUnpaidOrders, and 3 the unpaid group through showOrders; any other value sends
        // nothing.
        switch (index) {
            case 0:
                listView.appendOrders(addDateHeaders(allOrders));
                listView.showUnpaidOrders(addDateHeaders(changedOrders));
                listView.showOrders(addDateHeaders(unpaidOrders));
                break;
            case 1:
                listView.appendOrders(addDateHeaders(allOrders));
                break;
            case 2:
                // 未出行
                listView.showUnpaidOrders(addDateHeaders(changedOrders));
                break;
            case 3:
                listView.showOrders(addDateHeaders(unpaidOrders));
                break;
        }
    }

}
