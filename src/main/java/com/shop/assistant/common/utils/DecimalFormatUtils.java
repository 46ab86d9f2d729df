/*
 * Rounds numbers half-up for display. Every public method except getKeepTwo goes through format;
 * getKeepTwo returns a rounded double instead.
 */
package com.shop.assistant.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字显示格式（四舍五入，null 按 0）
 */
public class DecimalFormatUtils {

	/** 金额，两位小数："12.50" */
	public static String getFormat(Number number) {
		return format(number, "0.00");
	}

	/** 保留 decimals 所示的小数位，如 getKeep(3.5, "00") 得 "3.50" */
	public static String getKeep(Number number, String decimals) {
		return format(number, "".equals(decimals) ? "0" : "0." + decimals);
	}

	/** 四舍五入到两位小数 */
	public static double getKeepTwo(double number) {
		// valueOf uses the double's shortest decimal text, so 2.675 becomes 2.68.
		return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** 不保留小数：数量 "12" */
	public static String notKeepDecimal(Number number) {
		return format(number, "0");
	}

	private static String format(Number number, String pattern) {
		// US symbols keep "." as the decimal separator whatever the device locale.
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		if (number == null) {
			return format.format(0);
		}
		try {
			// Going through the decimal text keeps 2.675 exact, so it rounds to "2.68"; the binary
			// double, 2.67499…, would give "2.67".
			return format.format(new BigDecimal(number.toString()));
		} catch (NumberFormatException e) {
			// NaN and infinities have no BigDecimal form, so they are formatted as doubles.
			return format.format(number.doubleValue());
		}
	}
}
