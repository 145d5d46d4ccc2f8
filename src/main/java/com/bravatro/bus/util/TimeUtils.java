/*
 * Static date and time helpers built on SimpleDateFormat with the default locale and time zone.
 * They format and parse yyyy-MM-dd, HH:mm and yyyy-MM-dd HH:mm strings, build Chinese weekday
 * labels with today or tomorrow markers, shift times, and compare or subtract parsed values. Each
 * call creates its own formatter, so calls share no state. Parse failures are printed and mostly
 * become a fallback such as 0, false, null or the current time instead of an exception.
 */
package com.bravatro.bus.util;

import android.content.Context;

import com.rensano.common.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * A string parsed with this pattern alone is a time on the epoch day, which keeps HH:mm
     * comparisons independent of the calendar date.
     */
    public static final String TIME_FORMAT = "HH:mm";
    //开始时间
    public static final String START_OF_DAY = "00:00";
    //结束时间
    public static final String END_OF_DAY = "24:00";
    // 早晨时间 06:00
    public static final String MORNING_TIME = "06:00";
    // 中午时间 12：00
    public static final String NOON_TIME = "12:00";
    // 晚上的时间 18:00
    public static final String EVENING_TIME = "18:00";


    /**
     * Returns the weekday name for a yyyy-MM-dd date, prefixed by a today or tomorrow label and
     * the separator when the date is today or the next day.
     */
    public static String getWeekdayLabel(String date) {
        String tempStr = "";
        String DAYS[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(parseDate(date));
        int dayForWeek = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes DAYS
        // directly; a Wednesday gives 4 - 1 = 3.
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayForWeek < 0) {
            dayForWeek = 0;
        }

        tempStr = DAYS[dayForWeek];
        StringBuffer sb = new StringBuffer();

		/*
		 * 标记为今天
		 */
        calendar = Calendar.getInstance();
        if (formatIsoDate(calendar.getTime()).equals(date)) {
            sb.append("今天\u318d");
        }

        // Adding one day to the current calendar gives tomorrow's date for the second comparison.
        calendar.add(Calendar.DATE, 1);
        if (formatIsoDate(calendar.getTime()).equals(date)) {
            sb.append("明天\u318d");
        }

        sb.append(tempStr);
        return sb.toString();
    }

    /**
     * Picks today, or tomorrow once the current time of day is past 16:00, and returns it as
     * yyyy-MM-dd.
     */
    public static String getDefaultDate() {
        Calendar now = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            Date now17 = sdf.parse("16:00");
            String nowTime = sdf.format(new Date());
            now.setTime(new Date());

            // Both sides are parsed from HH:mm only, so this compares times of day: at 16:30 the
            // date moves to tomorrow, and at exactly 16:00 it stays today.
            if (now17.before(sdf.parse(nowTime))) {
                now.add(Calendar.DATE, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeUtils.normalizeDate(TimeUtils.formatDate(now.getTime()));
    }

    /**
     * Like getWeekdayLabel, but returns the month and day, the separator, then a single word:
     * today, tomorrow or the weekday name.
     */
    public static String getRelativeDayLabel(String date) {
        String tempStr = "";
        String DAYS[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(parseDate(date));
        int dayForWeek = 0;
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayForWeek < 0) {
            dayForWeek = 0;
        }

        tempStr = DAYS[dayForWeek];

		/*
		 * 标记为今天
		 */
        calendar = Calendar.getInstance();
        if (formatIsoDate(calendar.getTime()).equals(date)) {
            tempStr = "今天";
        }

        calendar.add(Calendar.DATE, 1);
        if (formatIsoDate(calendar.getTime()).equals(date)) {
            tempStr = "明天";
        }

        return formatMonthDay(date) + "\u318d" + tempStr;
    }

    /**
     * 当前日期或往前偏移（1、2个月或3年）后的日期，格式为（yyyy-MM-dd）
     */
    public static String getDateByMonthOffset(Context context, int offset) {
        Locale c = Locale.CHINESE;
        GregorianCalendar date = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", c);
        String currentDate = dateFormat.format(date.getTime());
        // Offsets 1 and 2 step back that many months and 3 steps back three years; Calendar clamps
        // the day when the earlier month is shorter. Any other value, including 0, returns today.
        switch (offset) {
            case 0:
                return currentDate;
            case 1:
                date.add(Calendar.MONTH, -1);
                currentDate = dateFormat.format(date.getTime());
                break;
            case 2:
                date.add(Calendar.MONTH, -2);
                currentDate = dateFormat.format(date.getTime());
                break;
            case 3:
                date.add(Calendar.YEAR, -3);
                currentDate = dateFormat.format(date.getTime());
                break;

            default:
                break;
        }

        return currentDate;
    }

    /**
     * Adds a minute count to an HH:mm time and formats the result as HH:mm, wrapping past
     * midnight: "23:30" plus "60" gives "00:30". If the time fails to parse, the current time of
     * day is returned without the addition.
     */
    public static String addMinutes(String time, String minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        Calendar now = Calendar.getInstance();
        Logger.log(TimeUtils.class, "时间：" + time);
        Logger.log(TimeUtils.class, "时长：" + minutes);
        try {
            Date nowTime = sdf.parse(time);
            now.setTime(nowTime);
            int minutesInt = Integer.parseInt(minutes);
            now.add(Calendar.MINUTE, minutesInt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateString = sdf.format(now.getTime());
        Logger.log(TimeUtils.class, "到达时间：" + dateString);
        Logger.log(TimeUtils.class, "----------------------------");
        return sdf.format(now.getTime());
    }

    /**
     * Subtracts departTime from arriveTime, both HH:mm, and returns milliseconds: "10:30" minus
     * "09:00" gives 5400000. Returns 0 if either value fails to parse.
     */
    public static int getTimeDifference(String arriveTime, String departTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date nTime = sdf.parse(arriveTime);
            Date time17 = sdf.parse(departTime);
            long diff = nTime.getTime() - time17.getTime();
            return (int) (diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns date1 minus date2 in milliseconds, clamped to the int range: one day apart gives
     * 86400000, and gaps beyond about 24.8 days saturate at Integer.MAX_VALUE or MIN_VALUE.
     */
    public static int getDayDifference(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            long diff = d1.getTime() - d2.getTime();
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm）相差的毫秒数，解析失败返回0
     */
    public static int getMinuteDifference(String date, String baseDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = sdf.parse(date);
            Date d2 = sdf.parse(baseDate);

            // Clamped the same way as getDayDifference, so the result saturates beyond about 24.8
            // days apart.
            long diff = d1.getTime() - d2.getTime();
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private static String formatIsoDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private static String formatMonthDayDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(date);
    }

    public static String formatMonthDay(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(parseDate(date));
    }

    /**
     * Returns null on a parse failure; callers that pass the result straight to Calendar.setTime
     * or format depend on a valid yyyy-MM-dd input.
     */
    private static Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Date parseDateTimeSeconds(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        try {
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the last character of today's yyyy-MM-dd date, which is the last digit of the day of
     * month, and appends a fixed suffix, so days that share that digit give the same string.
     */
    public static String getDailyPasscode() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String passcode = sdf.format(new Date());
        passcode = passcode.substring(passcode.length() - 1) + "@pass";
        return passcode;
    }

    public static String formatChineseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(parseDate(date));
    }

    public static String formatChineseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:SS");
        return sdf.format(parseDateTimeSeconds(dateTime));
    }

    /**
     * 将时间规范化为yyyy-MM-dd格式，解析失败返回null
     */
    public static String normalizeDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing is lenient, so single-digit months and days come back zero-padded, and
            // out-of-range parts roll over, such as month 13 into January of the next year.
            return formatDate(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Formats a yyyy-MM-dd date as the month and day, the separator, the weekday name and a
     * trailing space; unlike getWeekdayLabel it adds no today or tomorrow label.
     */
    public static String getDateWithWeekday(String date) {
        String tempStr = "";
        String DAYS[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(parseDate(date));
        int dayForWeek = 0;
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayForWeek < 0) {
            dayForWeek = 0;
        }

        tempStr = DAYS[dayForWeek];
        StringBuffer sb = new StringBuffer();

        sb.append(formatMonthDayDate(calendar.getTime()) + "\u318d");
        sb.append(tempStr + " ");
        return sb.toString();
    }

    /**
     * True only when time1 is strictly later than time2 on the same day, so "00:10" is not after
     * "23:50"; equal times or a parse failure give false.
     */
    public static boolean isTimeAfter(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date d1 = sdf.parse(time1);
            Date d2 = sdf.parse(time2);
            long diff = d1.getTime() - d2.getTime();
            if (diff > 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;

    }

    /**
     * 判断时间是否在时间段内
     */
    public static boolean isTimeInRange(String nowTime, String beginTime, String endTime, String simpleDataFormat) {
        // Both bounds are exclusive: with "12:00" to "18:00" and pattern HH:mm, "12:00" gives
        // false and "12:01" gives true. The pattern argument decides what is parsed, and a parse
        // failure gives false.
        SimpleDateFormat df = new SimpleDateFormat(simpleDataFormat);
        try {
            Date now = df.parse(nowTime);
            Date begin = df.parse(beginTime);
            Date end = df.parse(endTime);

            Calendar date = Calendar.getInstance();
            date.setTime(now);

            Calendar begins = Calendar.getInstance();
            begins.setTime(begin);

            Calendar ends = Calendar.getInstance();
            ends.setTime(end);

            if (date.after(begins) && date.before(ends)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


}
