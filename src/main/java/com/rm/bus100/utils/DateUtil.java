/*
 * Date and time helpers built on SimpleDateFormat: formatting the current time or a given Date in
 * fixed patterns, parsing strings back, comparing time strings with each other or with now, and
 * converting between java.util.Date and the java.sql types. The STD_ formatter fields are single
 * static instances shared by every caller of the to/from methods, while most other methods build a
 * fresh SimpleDateFormat per call. Formatters use the device's default time zone; defaultTimezone
 * is applied only by getCalendar.
 */
package com.rm.bus100.utils;

import android.annotation.SuppressLint;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * hh is the 12-hour field, so this pattern gives hours 1 to 12 with no AM/PM marker.
	 */
	public static final String TIME_FORMAT = "hh:mm:ss";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String YEAR_MONTH_DAY_HOUR_MINUTE = "yyyy-MM-dd HH:mm";

	public static final SimpleDateFormat STD_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT);
	public static final SimpleDateFormat STD_DATE_FORMAT2 = new SimpleDateFormat("yyyy/MM/dd");
	public static final SimpleDateFormat STD_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat STD_DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME_FORMAT);
	public static final SimpleDateFormat STD_SHORT_DATE_TIME_FORMAT = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MINUTE);
	public static final SimpleDateFormat STD_DATE_TIME_FORMATX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
    /**
     * Fixed UTC+8 offset, used when getCalendar is given no zone.
     */
    public static final TimeZone defaultTimezone = TimeZone.getTimeZone("GMT+08:00");

    /**
     * Returns true only when curTime's day is strictly later than remoteTime's; the same day, an
     * earlier day or an unparsable string all give false.
     */
    public static boolean compareDateByYYYYMMDD(String curTime, String remoteTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(curTime);
            Date dt2 = df.parse(remoteTime);
            if (dt1.getTime() - dt2.getTime() > 0) {
                return true;
            } else if (dt1.getTime() - dt2.getTime() < 0) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException exception) {
        }

        return false;
    }

    public static  boolean compareTime(String curTime,String expireTime){
        // Parsing only HH:mm puts both values on the same base day, so only the time of day is
        // compared: 10:05 against 09:59 gives true, and equal times give false.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date dt1 = df.parse(curTime);
            Date dt2= df.parse(expireTime);
            if (dt1.getTime() - dt2.getTime() > 0)
             {
                return true;
            } else if (dt1.getTime() - dt2.getTime() < 0) {
                 return false;
            } else {
                return false;
            }
        } catch (ParseException exception) {
        }

        return false;
    }

    public static  boolean compareTime(String curTime,String expireTime,String sFormat){
        SimpleDateFormat df = new SimpleDateFormat(sFormat);
        try {
            Date dt1 = df.parse(curTime);
            Date dt2= df.parse(expireTime);
            // Unlike the two-argument form, equal instants return true here; only an earlier
            // curTime or a parse failure gives false.
            if (dt1.getTime() - dt2.getTime() >= 0) {
            	return true;
            } else if (dt1.getTime() - dt2.getTime() < 0) {
            	return false;
            } else {
            	return true;
            }
        } catch (ParseException exception) {
        }

        return false;
    }

    /**
     * 获取默认时区的Calendar
     * @return
     */
    public static Calendar getCalendar(){
    	return getCalendar(null);
    }

    /**
     * 获取指定时区的Calendar
     * @param timeZone
     *          :java.util.TimeZone 时区类，如
     *           Asia/Shanghai
     * @return
     */
    public static Calendar getCalendar(TimeZone timeZone){
    	// A null zone falls back to defaultTimezone, not the device zone.
    	return Calendar.getInstance(timeZone == null ? defaultTimezone : timeZone);
    }
    /**
     * 是否闰年
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year){
    	// && binds tighter than ||, so this reads as divisible by 400, or divisible by 4 but not
    	// by 100: 2000 is leap, while 1900 is not, since 1900 % 100 == 0.
    	return ((year%400)==0)||((year%4)==0)&&((year%100)!=0);
    }

	public static String getCurrentDate() {
		Date now = new Date();
		return STD_DATE_TIME_FORMAT.format(now);
	}

    public static String getCurrentHourMinute(){
        // hh gives the 12-hour clock, so 15:30 reads 03:30.
        return getFormatDateTime(new Date(),"hh:mm");
    }

	public static String getCurrentYearMonthDayHourMinuteSecond(){
		return getFormatDateTime(new Date(),"yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentHourMinuteSecond(){
		return getFormatDateTime(new Date(),"hh:mm:ss");
	}

	public static String getCurrentYearMonthDay() {
		return getFormatDateTime(new Date(),"yyyy-MM-dd");
	}

	public static String getFormatDateTime(Date date,String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * 获取当前日
	 * @return
	 */
	public static String getCurrentDay(){
		return getFormatCurrentTime("dd");
	}

	/**
	 * 获取当前时
	 * @return
	 */
	public static String getCurrentHour() {
		// HH is the 24-hour hour here, unlike getCurrentIntHour.
		return getFormatCurrentTime("HH");
	}

	/**
	 * 获取当前月
	 * @return
	 */
	public static String getCurrentMonth() {
		return getFormatCurrentTime("MM");
	}

	/**
	 * 获取当前分钟数
	 * @return
	 */
	public static String getCurrentMinute() {
		return getFormatCurrentTime("mm");
	}

	public static String getCurrentYear() {
		return getFormatCurrentTime("yyyy");
	}

	/**
	 * 格式话当前时间
	 * @param format
	 *          :日期格式
	 * @return
	 */
    public static String getFormatCurrentTime(String format) {
    	return getFormatDateTime(new Date(),format);
    }

	public static int getCurrentIntYear() {
		return Integer.parseInt(getFormatCurrentTime("yyyy"));
	}

	public static int getCurrentIntDay() {
		return Integer.parseInt(getFormatCurrentTime("dd"));
	}

	public static int getCurrentIntHour() {
		// hh makes this the 12-hour value 1 to 12, so 15:00 gives 3 and midnight gives 12.
		return Integer.parseInt(getFormatCurrentTime("hh"));
	}

	public static int getCurrentIntMonth() {
		return Integer.parseInt(getFormatCurrentTime("MM"));
	}

	public static int getCurrentIntMinute() {
		return Integer.parseInt(getFormatCurrentTime("mm"));
	}

    /**
     * seconds is passed to getTime(long), where Date reads it as epoch milliseconds. The result is
     * HH:mm for today, "昨天 " or "前天 " plus HH:mm when the day is one or two earlier in the same
     * year and month, MM-dd HH:mm for other days of this month, and the full string otherwise.
     * Example: a time on day 12 seen on day 14 gives 14 - 12 = 2, so 前天. The day before the 1st of
     * a month is shown in full.
     */
    public static String dateFormatter(long seconds){
        String time = getTime(seconds, "yyyy-MM-dd HH:mm:ss");

        String currentDate = getCurrentDate();
        // The substring offsets rely on the yyyy-MM-dd HH:mm:ss layout: 0-10 is the date, 0-7 the
        // year-month, 8-10 the day and 11-16 HH:mm.
        String day = time.substring(0, 10);
        String currentYM = currentDate.substring(0, 10);
        if(day.equals(currentYM)){
            return time.substring(11, 16);
        }else{
        	String yearMonth = day.substring(0, 7);
        	String currentYearMonth = currentDate.substring(0, 7);
        	if(yearMonth.equals(currentYearMonth)){
        		int day1 = Integer.parseInt(day.substring(8, 10));
        		int day2 = Integer.parseInt(currentDate.substring(8, 10));
        		if(day2 - day1 == 1){
        			return "昨天 " + time.substring(11, 16);
        		}else if(day2 - day1 == 2){
        			return "前天 " + time.substring(11, 16);
        		}else{
        			return time.substring(5, 16);
        		}
        	}else{
        		return time;
        	}
        }
    }

	/**
	 * Compares now with a fixed end day at its local midnight; true once that instant has passed,
	 * and also true if parsing fails.
	 */
	public static boolean isActivityOver(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long endTime = format.parse("2015-10-31").getTime();
			long curTime = new Date().getTime();
			return endTime < curTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 判断日期字符串是否为今天
	 * @param dateStr	存着日期的字符串，格式为"yyyy-MM-dd"
	 * @return	true: 是今天
	 * 			false: 为空或不是今天
	 */
	public static boolean isToday( String dateStr){
		// dateStr must match yyyy-MM-dd exactly, zero padding included, because the check is
		// string equality with today's formatted date.
		if(StringUtils.isEmpty(dateStr)) return false;
		String today  = DateUtil.getCurrentYearMonthDay();
		return dateStr.equals(today);
	}

    public static boolean compareWithCurrentTime(String time){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt1 = null,dt2=null;
        try {
            // Formatting and reparsing now drops seconds, so a time in the current minute counts
            // as not yet past; the result is true only when now's minute is strictly later, and
            // false on a parse failure.
            dt1 = df.parse(DateUtil.getFormatCurrentTime("yyyy-MM-dd HH:mm"));
            dt2= df.parse(time);
        } catch (ParseException exception) {
            return false;
        }
        if (dt1.getTime() - dt2.getTime() > 0) {
            return true;
        } else if (dt1.getTime() - dt2.getTime() <= 0) {
            return false;
        }
        return false;
    }

    public static boolean compareWithCurrentTimeByYYYYMMDD(String remoteTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This parses with sdf and falls back to the Date(String) constructor. The whole instant is
        // compared, so a remote date at midnight today is already past.
        Date remoteDate;
        try {
            remoteDate = sdf.parse(remoteTime);
        } catch (ParseException e) {
            // If this fallback cannot read the string either, Date(String) throws
            // IllegalArgumentException, which is not caught.
            remoteDate = new Date(remoteTime);
        }
        Date curDate = new Date();
        int result = curDate.compareTo(remoteDate);
        if(result == 0){
            return false;//当前时间和远程时间相等
        }else{
            return result < 0;//result < 0: 当前时间小于远程时间，有效  ； result > 0: 当前时间大于远程时间，过期
        }
    }

	/**
	 * An instance method, unlike the rest, so callers need a DateUtil object. Now is formatted and
	 * then reparsed with the shared formatter, which drops its milliseconds.
	 */
	public int compareDate(String time)throws ParseException{
		Date dt1 = STD_DATE_TIME_FORMAT.parse(time);
		Date dt2 = STD_DATE_TIME_FORMAT.parse(getCurrentDate());
		// The millisecond difference is clamped to the int range, so longer gaps keep their sign.
		// Positive means time is later than now.
		long diff = dt1.getTime()-dt2.getTime();
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
	}

	public static String getTime(long microSeconds,String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		// Date(long) reads the value as milliseconds since the epoch.
		return  dateFormat.format(new Date(microSeconds));
	}

	/**
	 * 按"yyyy-MM-dd HH:mm:ss"解析时间，解析失败返回null
	 */
	public static Date getTime(String time) {
		try {
			// Uses the shared formatter; parse reads from the start of the string and ignores
			// trailing text.
			return STD_DATE_TIME_FORMAT.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * These six converters copy only the epoch-millisecond value between types; a null argument
	 * throws NullPointerException at getTime.
	 */
	public static java.sql.Date toSqlDate(Date date) {
		return new java.sql.Date(date.getTime());
	}

	public static Date fromSqlDate(java.sql.Date date) {
		return new Date(date.getTime());
	}

	public static Time toSqlTime(Date date) {
		return new Time(date.getTime());
	}

	public static Date fromSqlTime(Time date) {
		return new Date(date.getTime());
	}

	public static Timestamp toSqlTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	public static Date fromSqlTimestamp(Timestamp date) {
		return new Date(date.getTime());
	}

	/**
	 * The to*Str formatters return null for a null date; the from*Str parsers have no such check
	 * and throw ParseException on text they cannot read.
	 */
	public static String toStdDateStr(Date date) {
		if(date == null)
			return null;
		return STD_DATE_FORMAT.format(date);
	}

	public static String toStdDateStr2(Date date) {
		if(date == null)
			return null;
		return STD_DATE_FORMAT2.format(date);
	}

	public static Date fromStdDateStr(String date) throws ParseException {
		return STD_DATE_FORMAT.parse(date);
	}

	public static String toStdTimeStr(Date date) {
		if(date == null)
			return null;
		return STD_TIME_FORMAT.format(date);
	}

	public static String toStdDateTimeXStr(Date date) {
        if(date == null) return null;
		return STD_DATE_TIME_FORMATX.format(date);
	}

	public static String toStdDateTimeStr(Date date) {
		if(date == null)
			return null;
		return STD_DATE_TIME_FORMAT.format(date);
	}

	public static Date fromStdDateTimeStr(String date) throws ParseException {
		return STD_DATE_TIME_FORMAT.parse(date);
	}

	public static Date fromStdDateTimeXStr(String date) throws ParseException {
		return STD_DATE_TIME_FORMATX.parse(date);
	}

	public static String toStdShortDateTimeStr(Date date) {
		if(date == null)
			return null;
		return STD_SHORT_DATE_TIME_FORMAT.format(date);
	}

	public static Date fromStdShortDateTimeStr(String date) throws ParseException {
		return STD_SHORT_DATE_TIME_FORMAT.parse(date);
	}

	public static String truncateToMinute(String dateStr) {
		if (dateStr != null) {
			try {
				// Parsing with yyyy-MM-dd HH:mm ignores trailing seconds, so a date ending
				// 08:05:59 comes back ending 08:05; null or unparsable input is returned
				// unchanged.
				Date date = fromStdShortDateTimeStr(dateStr);
				return toStdShortDateTimeStr(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateStr;
	}

}
