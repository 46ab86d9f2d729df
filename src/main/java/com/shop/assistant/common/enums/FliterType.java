/*
 * Two states with value() exposing the int: 0 for NOFLITER and 1 for HASFLITER.
 */
package com.shop.assistant.common.enums;

/**
 * 商品类别列表是否带筛选项
 */
public enum FliterType {
	NOFLITER("不筛选", 0),
	HASFLITER("筛选", 1);
	private String title;
	private int value;
	private FliterType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
