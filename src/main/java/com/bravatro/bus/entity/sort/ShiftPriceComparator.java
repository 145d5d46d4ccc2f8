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
     * A null shift or an empty price on either side returns 0, so that pair is treated as equal.
     */
    public int comparePrices(ShiftInfo o1, ShiftInfo o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        if (StringUtils.isEmpty(o1.getPrice())) {
            return 0;
        }
        if (StringUtils.isEmpty(o2.getPrice())) {
            return 0;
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
