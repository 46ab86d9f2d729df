/*
 * Static validators that each return false for null and otherwise require the whole string to
 * match one precompiled pattern.
 */
package com.shop.assistant.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Regex {
	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more. "13800000000" passes
	 * and "12800000000" fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern PWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");
	/**
	 * Digits with an optional dot and one or two decimals. "12", "12.5" and "12.50" pass, while
	 * "12." and "12.505" fail, and a minus sign never matches.
	 */
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	/** 11位手机号 */
	public static boolean RegexPhone(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	/** 邮箱 */
	public static boolean RegexEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/** 密码：6-16位字母、数字或下划线 */
	public static boolean RegexPword(String text) {
		return text != null && PWORD.matcher(text).matches();
	}

	/** 金额：非负数，最多两位小数 */
	public static boolean Regexnumber(String text) {
		return text != null && NUMBER.matcher(text).matches();
	}
}
