/*
 * Time ranges week, month and year with codes 1 to 3, plus ALL as 9. valueOf(int) returns null for
 * an unmatched code, such as 4.
 */
package com.brivavan.model.enums;

public enum TimeType {

	WEEK("周", 1),
	MONTH("月", 2),
	YEAR("年", 3),
	ALL("所有", 9);
	private String title;
	private int value;
	private TimeType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static TimeType valueOf(int value) {
		for (TimeType m : TimeType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}

}
