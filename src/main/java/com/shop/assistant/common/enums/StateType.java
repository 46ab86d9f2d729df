/*
 * value() returns 1 for SUCCESS and 0 for FAILED; CCKJTimerTask compares a response's state
 * against SUCCESS.value().
 */
package com.shop.assistant.common.enums;

/**
 * 服务器返回的状态
 */
public enum StateType {
	SUCCESS("成功", 1),
	FAILED("失败", 0);
	private String title;
	private int value;
	private StateType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
