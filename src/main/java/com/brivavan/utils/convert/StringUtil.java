/*
 * Measures display width of text: "ab汉字" counts 6, because each character above 0xFF counts as
 * two.
 */
package com.brivavan.utils.convert;

/**
 * 文字处理
 */
public class StringUtil {

	/**
	 * 显示宽度：双字节字符（如汉字）算 2，其余算 1；null 为 0
	 */
	public static int getRegExpLength(String text) {
		if (text == null) {
			return 0;
		}
		return text.replaceAll("[^\\x00-\\xff]", "**").length();
	}
}
