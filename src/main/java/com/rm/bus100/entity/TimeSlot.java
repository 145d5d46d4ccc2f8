/*
 * Pairs an index into AppPreferences.timeSlots with its "HH:mm" text; setIndex keeps the two in
 * step.
 */
package com.rm.bus100.entity;

import com.rm.bus100.app.AppPreferences;

public class TimeSlot {

    public TimeSlot() {
    }

    public TimeSlot(int index, String time) {
        this.index = index;
        this.time = time;
    }

    public int index = -1;
    public String time;

    // "HH:mm" 转为分钟数
    public int toMinutes() {
        String[] ts = time.split(":");
        // "08:30" gives 8*60+30 = 510.
        return Integer.valueOf(ts[0]) * 60 + Integer.valueOf(ts[1]);
    }

    public void setIndex(int index) {
        this.index = index;
        // index must lie within AppPreferences.timeSlots, or the array access throws.
        this.time = AppPreferences.timeSlots[index];
    }

}
