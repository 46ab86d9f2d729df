/*
 * Pairs each catalog level with a label and the rank that value() returns: 1 for the top level, 2
 * for the second.
 */
package com.shop.assistant.common.enums;

/**
 * 添加商品类别的级别（catalogRank）
 */
public enum Add_CatalogType {
	ADD_TOP_CATALOG("一级类别", 1),
	ADD_TWO_CATALOG("二级类别", 2);
	private String title;
	private int value;
	private Add_CatalogType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
