/*
 * Converts between Date and text and reads calendar fields from a Date. Null input gives "", null
 * or 0 instead of an exception. Each call builds its own SimpleDateFormat or Calendar, so no state
 * is shared between calls.
 */
package com.brivavan.utils.convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与文字的转换，null 安全；一个参数的形式使用 "yyyy-MM-dd"
 */
public class DateUtils {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	public static String dateToString(Date date) {
		return dateToString(date, DEFAULT_PATTERN);
	}

	/**
	 * date 为 null 时得 ""（可直接显示，也可绑定到 SQL）
	 */
	public static String dateToString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A formatter is built per call because SimpleDateFormat instances must not be shared
		// between threads; Locale.CHINA fixes any locale-dependent month or weekday text.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date stringToDate(String text) {
		return stringToDate(text, DEFAULT_PATTERN);
	}

	/**
	 * 空文字或不符合格式时返回 null
	 */
	public static Date stringToDate(String text, String pattern) {
		// Text made only of whitespace counts as empty, and the same trim is applied before
		// parsing, so padded input is accepted.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 月中的第几天 */
	public static int getDay(Date date) {
		return get(date, Calendar.DAY_OF_MONTH);
	}

	/** 年中的第几周 */
	public static int getWeek(Date date) {
		// Week numbers follow the default locale's first day of week, because Calendar.getInstance
		// uses that locale.
		return get(date, Calendar.WEEK_OF_YEAR);
	}

	/** 月份，1-12 */
	public static int getMonth(Date date) {
		// Calendar.MONTH counts from 0, hence the +1. The null check is here because get's 0 plus
		// 1 would give 1 for a null date.
		return date == null ? 0 : get(date, Calendar.MONTH) + 1;
	}

	public static int getYear(Date date) {
		return get(date, Calendar.YEAR);
	}

	/** date 为 null 时得 0 */
	private static int get(Date date, int field) {
		if (date == null) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
