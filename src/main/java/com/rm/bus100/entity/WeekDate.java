/*
 * Holds one calendar day as a Date together with its formatted year, month, day and yyyy-MM-dd
 * text, its millisecond time, its weekday and that weekday's Chinese numeral. Each constructor and
 * mutator recomputes the text fields from date using this instance's own SimpleDateFormat objects,
 * which use the default time zone. previousWeek and nextWeek move the same object by seven days in
 * place, and update repositions it and sets matches against a reference day.
 */
package com.rm.bus100.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekDate {

	public Date date;
	/**
	 * 时间戳
	 */
	public long time;
	public String day;
	public int weekday;
	public String dateText;
	public String weekdayName;
	public String month;
	public String year;
	/**
	 * Both date constructors set this to true; update clears it and then sets it again only when
	 * dateText equals the reference day's.
	 */
	public boolean matches = false;

	SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	SimpleDateFormat monthFormat = new SimpleDateFormat("M");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public WeekDate() {
		super();
	}

	public WeekDate(Date date) {
		super();
		this.date = date;
		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		time = date.getTime();
		weekday = date.getDay();
		weekdayName = weekdayToChinese(weekday);
		matches = true;
	}

	public WeekDate(String dateStr2) {

		// If parsing fails, the stack trace is printed and the current date and time are kept, so
		// every field describes today instead.
		Date dateYang = new Date();
		try {
			dateYang = dateFormat.parse(dateStr2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.date = dateYang;
		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		time = dateYang.getTime();
		weekday = dateYang.getDay();
		weekdayName = weekdayToChinese(weekday);
		matches = true;

	}

	/**
	 * Compares only the yyyy-MM-dd text, so two times on the same day match; it only ever sets
	 * matches to true and never clears it.
	 */
	public void markSameDay(WeekDate currentDate) {
		if (dateText.equals(currentDate.dateText)) {
			this.matches = true;
		}
	}

	/**
	 * 0 and 7 both mean Sunday. Any value outside 0 to 7 returns an empty string.
	 */
	public String weekdayToChinese(int week) {
		String weekChinese = "";

		switch (week) {
		case 1:
			weekChinese = "一";
			return weekChinese;
		case 2:
			weekChinese = "二";
			return weekChinese;

		case 3:
			weekChinese = "三";
			return weekChinese;

		case 4:
			weekChinese = "四";
			return weekChinese;

		case 5:
			weekChinese = "五";
			return weekChinese;

		case 6:
			weekChinese = "六";
			return weekChinese;

		case 0:
		case 7:
			weekChinese = "日";
			return weekChinese;

		}
		return weekChinese;
	}

	public WeekDate previousWeek() {

		// Seven days is 604,800,000 ms, which fits in an int. weekday is left unchanged because a
		// whole week lands on the same weekday.
		time -= 7 * 24 * 60 * 60 * 1000;
		date = new Date(time);
		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		weekdayName = weekdayToChinese(weekday);

		return this;
	}

	public WeekDate nextWeek() {

		time += 7 * 24 * 60 * 60 * 1000;
		date = new Date(time);
		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		weekdayName = weekdayToChinese(weekday);

		return this;
	}

	/**
	 * weekday comes from j rather than from i, so the caller must pass the matching value; date2
	 * is the day compared for matches.
	 */
	public void update(long i, int j, WeekDate date1, WeekDate date2) {
		time = i;
		date = new Date(i);
		day = dayFormat.format(date);
		weekday = j;
		month = monthFormat.format(date);
		year = yearFormat.format(date);
		weekdayName = weekdayToChinese(weekday);

		dateText = dateFormat.format(date);

		matches = false;
		markSameDay(date2);
	}
}
