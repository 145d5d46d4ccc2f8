package com.rm.bus100.view.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the month view.
 */
public class DateUtil2 {

    /** yyyy-MM-dd (month and day may lack the leading zero); today when the text does not parse. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    /** month is 1-based, day the day of the month as text. */
    public static Date toDate(int year, int month, String day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, Integer.parseInt(day.trim()));
        return c.getTime();
    }
}
