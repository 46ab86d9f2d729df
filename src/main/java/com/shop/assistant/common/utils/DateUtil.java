/*
 * Formats message times relative to now. showTime1 uses minute and hour wording within the last
 * day, and otherwise falls back to showTime, which labels today and yesterday by calendar day.
 */
package com.shop.assistant.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示
 */
public class DateUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 今天的显示为“今天 HH:mm”，昨天的为“昨天 HH:mm”，更早的按 pattern（null 时为 yyyy-MM-dd HH:mm）
	 */
	public static String showTime(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		Calendar day = Calendar.getInstance();
		// Midnight today in the default time zone is the boundary; any date at or after it counts
		// as today, including future dates.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (!date.before(day.getTime())) {
			return "今天 " + time;
		}
		// Stepping back one day gives yesterday's midnight, so 23:50 the previous evening shows as
		// "昨天 23:50".
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(day.getTime())) {
			return "昨天 " + time;
		}
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(date);
	}

	/**
	 * 一小时内的显示为“刚刚”或“n分钟前”，一天内的为“n小时前”，其余同 showTime
	 */
	public static String showTime1(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// Counts whole minutes, truncated. A future date gives a negative count and falls through
		// to showTime.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes >= 0 && minutes < 1) {
			return "刚刚";
		}
		if (minutes >= 1 && minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes >= 60 && minutes < 24 * 60) {
			// Uses integer division: 90 minutes gives "1小时前" and 1439 gives "23小时前". From 1440
			// minutes on, showTime takes over.
			return minutes / 60 + "小时前";
		}
		return showTime(date, pattern);
	}
}
