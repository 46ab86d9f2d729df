/*
 * Trade states: unpaid (1), paid (2), finished (3) and closed (9). valueOf(int) yields null when
 * no constant has the given code.
 */
package com.brivavan.model.enums;

public enum TradeType {
	CREATE("未支付", 1),
	SUCCESS("支付成功", 2),
	FINISHED("交易完成", 3),
	CLOSED("交易关闭", 9);
	private String title;
	private int value;
	private TradeType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static TradeType valueOf(int value) {
		for (TradeType m : TradeType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}
}
