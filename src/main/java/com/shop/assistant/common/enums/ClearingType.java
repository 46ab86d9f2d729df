/*
 * Each constant carries a label and an int; title() and value() read them, and valueOf(int) maps
 * an int back to its constant.
 */
package com.shop.assistant.common.enums;

/**
 * 结算：CLEARING/CLEARING_OK 为结算界面的请求码与结果码，其余为结算价格模式
 */
public enum ClearingType {
	CLEARING("结算", 100),
	CLEARING_OK("结算完成", 101),
	FIXED_PRICE("一口价", 1),
	DISCOUNT_PRICE("折扣价", 2),
	MEMBER_PRICE("会员价", 3),
	WHOLESALE_PRICE("批发价", 4);
	private String title;
	private int value;
	private ClearingType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	/**
	 * 没有对应的值时返回 null
	 */
	public static ClearingType valueOf(int value) {
		// Scans the six constants in order. The values are unique, so at most one matches: 2 gives
		// DISCOUNT_PRICE and 7 gives null.
		for (ClearingType m : ClearingType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}
}
