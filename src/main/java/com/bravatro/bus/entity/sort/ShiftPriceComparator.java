package com.bravatro.bus.entity.sort;

import com.bravatro.bus.util.StringUtils;
import com.bravatro.entity.ShiftInfo;

import java.util.Comparator;

/**
 * 班次排序 -> 票价
 *
 */
public class ShiftPriceComparator implements Comparator {
    private boolean ascending = true;//true:升，false：降

    public ShiftPriceComparator() {
    }

    public ShiftPriceComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * This is a raw Comparator, so any element that is not a ShiftInfo throws ClassCastException
     * here.
     */
    @Override public int compare(Object o1, Object o2) {
        return comparePrices((ShiftInfo) o1, (ShiftInfo) o2);
    }

    /**
     * A null shift or an empty price sorts after every shift that has a price; two such entries
     * are treated as equal.
     */
    public int comparePrices(ShiftInfo o1, ShiftInfo o2) {
        boolean empty1 = o1 == null || StringUtils.isEmpty(o1.getPrice());
        boolean empty2 = o2 == null || StringUtils.isEmpty(o2.getPrice());
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        // Prices must be integer strings, or parseInt throws NumberFormatException. For example,
        // 30 and 45 give -15 when ascending.
        if (ascending) {
            return Integer.parseInt(o1.getPrice()) - Integer.parseInt(o2.getPrice()); //从小到大
        } else {
            return Integer.parseInt(o2.getPrice()) - Integer.parseInt(o1.getPrice()); //从大到小
        }
    }
}
