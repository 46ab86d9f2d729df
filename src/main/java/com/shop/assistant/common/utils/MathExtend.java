/*
 * Does double arithmetic through BigDecimal.valueOf, and limits the decimal places typed into an
 * EditText.
 */
package com.shop.assistant.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 金额的精确运算（BigDecimal，按十进制表示计算）
 */
public class MathExtend {

	public static double add(double v1, double v2) {
		// valueOf goes through Double.toString, so 0.1 + 0.2 gives 0.3 instead of
		// 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double subtract(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double multiply(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * v1 / v2，保留 scale 位小数，roundingMode 为 BigDecimal.ROUND_* 的值；除数为 0 时得 0
	 */
	@SuppressWarnings("deprecation")
	public static double divide(double v1, double v2, int scale, int roundingMode) {
		if (v2 == 0) {
			return 0;
		}
		// For example, divide(1, 3, 2, BigDecimal.ROUND_HALF_UP) gives 0.33.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, roundingMode).doubleValue();
	}

	/**
	 * 限制输入框中小数点后最多 length 位
	 */
	public static void lengthfilter(EditText editText, final int length) {
		// setFilters replaces any filters already on the field, such as a length limit.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// Builds the text as it would read after the edit, so pastes and mid-text inserts
				// are checked too.
				String result = dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
				int point = result.indexOf('.');
				if (point >= 0 && result.length() - point - 1 > length) {
					// Returning the replaced span unchanged rejects the edit: with length 2,
					// typing "5" after "12.34" would give three decimals, so it is dropped.
					return dest.subSequence(dstart, dend);
				}
				// Returning null accepts the edit as typed.
				return null;
			}
		} });
	}
}
