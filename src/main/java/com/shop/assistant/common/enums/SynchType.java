/*
 * value() yields 1 for SYNCH and 0 for ISSYNCH, the int form to store or compare.
 */
package com.shop.assistant.common.enums;

/**
 * 本地数据的同步状态：SYNCH 已同步，ISSYNCH 待同步
 */
public enum SynchType {
	SYNCH("已同步", 1),
	ISSYNCH("未同步", 0);
	private String title;
	private int value;
	private SynchType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
