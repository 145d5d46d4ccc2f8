package com.bravatro.bus.entity.sort;

import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.entity.ShiftInfo;

import java.util.Comparator;

/**
 * 班次排序 -> 发车时间
 *
 */
public class ShiftSendTimeComparator implements Comparator {
    private boolean ascending = true;//true:升，false：降

    public ShiftSendTimeComparator() {
    }

    public ShiftSendTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * This is a raw Comparator, so any element that is not a ShiftInfo throws ClassCastException
     * here.
     */
    @Override public int compare(Object o1, Object o2) {
        return compareSendTimes((ShiftInfo) o1, (ShiftInfo) o2);
    }

    /**
     * A null shift or an empty send time sorts after every shift that has a send time; two such
     * entries are treated as equal.
     */
    public int compareSendTimes(ShiftInfo o1, ShiftInfo o2) {
        boolean empty1 = o1 == null || StringUtils.isEmpty(o1.getSendTime());
        boolean empty2 = o2 == null || StringUtils.isEmpty(o2.getSendTime());
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        if (ascending) {
            return TimeUtils.getTimeDifference(o1.getSendTime(), o2.getSendTime());
        } else {
            // Descending order swaps the arguments to getTimeDifference rather than negating its
            // result.
            return TimeUtils.getTimeDifference(o2.getSendTime(), o1.getSendTime());
        }
    }
}
