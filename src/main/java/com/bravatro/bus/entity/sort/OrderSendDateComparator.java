package com.bravatro.bus.entity.sort;

import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.entity.OrderEntity;

import java.util.Comparator;

/**
 * 订单排序 -> 日期
 *
 */
public class OrderSendDateComparator implements Comparator {
    private boolean ascending = true;//true:升，false：降

    public OrderSendDateComparator() {
    }

    public OrderSendDateComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * This is a raw Comparator, so any element that is not an OrderEntity throws
     * ClassCastException here.
     */
    @Override public int compare(Object o1, Object o2) {
        return compareSendDates((OrderEntity) o1, (OrderEntity) o2);
    }

    /**
     * A null order or an empty send date sorts after every order that has a send date; two such
     * entries are treated as equal.
     */
    public int compareSendDates(OrderEntity o1, OrderEntity o2) {
        boolean empty1 = o1 == null || StringUtils.isEmpty(o1.getSendDate());
        boolean empty2 = o2 == null || StringUtils.isEmpty(o2.getSendDate());
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        String date1 = o1.getSendDate();
        String date2 = o2.getSendDate();
        if (ascending) {
            return TimeUtils.getDayDifference(date1, date2);
        } else {
            // Descending order swaps the arguments rather than negating the result.
            return TimeUtils.getDayDifference(date2, date1);
        }
    }
}
