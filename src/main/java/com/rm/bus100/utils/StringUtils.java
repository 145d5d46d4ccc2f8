package com.rm.bus100.utils;

import com.bravatro.bus.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String checks and formats shared by the screens. Dates travel as yyyy-MM-dd, money in fen.
 */
public class StringUtils {

	private static final String MOBILE_REGEX = "^1\\d{10}$";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	public static boolean isEmptyString(String str) {
		return isEmpty(str);
	}

	public static boolean isEmptyText(String str) {
		return isEmpty(str);
	}

	public static boolean isTextEmpty(String str) {
		return isEmpty(str);
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isListEmpty(List<?> list) {
		return isEmptyList(list);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String safeString(String str) {
		return isEmpty(str) ? "" : str;
	}

	public static boolean isFastClick() {
		return SystemUtil.isFastClick();
	}

	/** 11 digits starting with 1. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.trim().matches(MOBILE_REGEX);
	}

	public static boolean isMobileNumber(String mobile) {
		return isMobile(mobile);
	}

	public static boolean isPhoneNumber(String mobile) {
		return isMobile(mobile);
	}

	public static boolean isValidMobile(String mobile) {
		return isMobile(mobile);
	}

	/** True when the name holds anything other than Chinese characters (and the middle dot). */
	public static boolean hasNonChinese(String name) {
		return name == null || !name.matches("^[\\u4e00-\\u9fa5·•]+$");
	}

	/** Callers reject the name when this is true: same test as hasNonChinese. */
	public static boolean isChineseName(String name) {
		return hasNonChinese(name);
	}

	public static String removeSpaces(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/** Drops emoji and other symbols outside the basic plane that a name cannot hold. */
	public static String trimName(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			int type = Character.getType(cp);
			if (cp < 0x10000 && type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	public static String filterName(String str) {
		return trimName(removeSpaces(str));
	}

	/** Keeps the first 3 and last 4 characters: 138****1234. */
	public static String maskMobile(String mobile) {
		return mask(mobile, 3, 4);
	}

	public static String maskPhone(String mobile) {
		return maskMobile(mobile);
	}

	public static String formatMobile(String mobile) {
		return maskMobile(mobile);
	}

	/** Keeps the first 4 and last 4 characters of a certificate number. */
	public static String maskCertNo(String certNo) {
		return mask(certNo, 4, 4);
	}

	public static String maskIdCard(String certNo) {
		return maskCertNo(certNo);
	}

	public static String maskIdcard(String certNo) {
		return maskCertNo(certNo);
	}

	public static String formatCertNo(String certNo) {
		return maskCertNo(certNo);
	}

	static String mask(String str, int head, int tail) {
		if (str == null || str.length() <= head + tail) {
			return nullToEmpty(str);
		}
		StringBuilder sb = new StringBuilder(str.substring(0, head));
		for (int i = head; i < str.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - tail)).toString();
	}

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return DateUtil.getCurrentYearMonthDayHourMinuteSecond();
	}

	public static String getToday() {
		return TimeUtils.formatDate(new Date());
	}

	public static String getTodayDate() {
		return getToday();
	}

	/** Today, or tomorrow once the day's buses have gone (see TimeUtils.getDefaultDate). */
	public static String getDefaultSendDate() {
		return TimeUtils.getDefaultDate();
	}

	public static boolean isToday(String date) {
		return getToday().equals(normalizeDate(date));
	}

	/** True while "yyyy-MM-dd HH:mm" still lies ahead. */
	public static boolean isUpcoming(String dateTime) {
		Date date = TimeUtils.parseDateTime(dateTime);
		return date != null && date.after(new Date());
	}

	/** Any y-M-d form to zero-padded yyyy-MM-dd; the input itself when it does not parse. */
	public static String normalizeDate(String date) {
		String normalized = date == null ? null : TimeUtils.normalizeDate(date);
		return normalized == null ? date : normalized;
	}

	/** The date that goes on to the calendar and the shift search. */
	public static String formatSendDate(String date) {
		return normalizeDate(date);
	}

	public static String formatCalendarDate(String date) {
		return normalizeDate(date);
	}

	/** 01月05日ㆍ今天 */
	public static String formatDisplayDate(String date) {
		return TimeUtils.getRelativeDayLabel(normalizeDate(date));
	}

	/** 01月05日ㆍ星期一 */
	public static String toDisplayDate(String date) {
		return TimeUtils.getDateWithWeekday(normalizeDate(date)).trim();
	}

	public static String formatShowDate(String date) {
		return toDisplayDate(date);
	}

	/** 2016年01月05日 */
	public static String formatDate(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(d);
		} catch (ParseException | NullPointerException e) {
			return nullToEmpty(date);
		}
	}
}
