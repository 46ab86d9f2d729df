/*
 * Payment methods with titles and the numeric codes 1, 2, 3 and 9. Both lookups scan values() and
 * return null for an unmatched code.
 */
package com.brivavan.model.enums;

public enum PaymentType {
	CASH("现金", 1),
	ALIPAY("支付宝", 2),
	WECHAT("微信", 3),
	POS("刷卡", 9);
	private String title;
	private int value;
	private PaymentType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static PaymentType valueOf(int value) {
		for (PaymentType m : PaymentType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}
	
	/**
	 * Takes an int and matches exactly as valueOf(int) does, so the two methods return the same
	 * constant for every code.
	 */
	public static PaymentType stringValueOf(int value) {
		for (PaymentType m : PaymentType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}
}
