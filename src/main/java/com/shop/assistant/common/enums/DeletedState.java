/*
 * Three cache-handling modes; title() returns the label, and callers choose behaviour by constant.
 */
package com.shop.assistant.common.enums;

/**
 * 消息列表取回后对本地缓存的处理：DROP 清空后保存（首次加载），UPDATE 加在最前（下拉刷新），DONOT 不删除、加在最后（加载更多）
 */
public enum DeletedState {
	DROP("清空", 0),
	UPDATE("更新", 1),
	DONOT("不删除", 2);
	private String title;
	private int value;
	private DeletedState(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}
}
