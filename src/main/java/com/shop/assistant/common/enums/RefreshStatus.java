/*
 * value() gives 0 while more items can load and 1 once all items have loaded.
 */
package com.shop.assistant.common.enums;

/**
 * 列表加载状态（XListView.load_full）
 */
public enum RefreshStatus {
	LOADMORE("可加载更多", 0),
	LOADALL("已全部加载", 1);
	private String title;
	private int value;
	private RefreshStatus(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
