package com.rm.bus100.view.calendar;

import java.util.Calendar;

/**
 * Month facts for the month view; month is 0-based as in Calendar.MONTH.
 */
public class CalendarUtil {

    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the 1st: 1 for Sunday up to 7 for Saturday (Calendar.DAY_OF_WEEK). */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
