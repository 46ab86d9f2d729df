/*
 * Labelled int codes for activity results, read through value(). The goods codes 10–13 alternate
 * request and result, and the user-field requests use 2, 3, 5 and 6.
 */
package com.shop.assistant.common.enums;

/**
 * startActivityForResult 的请求码与结果码；USER_* 与 UserInforActivity.onActivityResult 的 case 相同
 */
public enum Call_backType {
	ONCLICK_GOODS_REQUEST("选择类别筛选商品", 10),
	ONCLICK_GOODS_RESULT("类别筛选结果", 11),
	UPDTATE_GOODS_REQUEST("修改商品类别", 12),
	UPDTATE_GOODS_RESULT("修改商品类别结果", 13),
	USER_NAME_REQUEST("姓名", 2),
	USER_EMAIL_REQUEST("邮箱", 3),
	USER_PHONE_REQUEST("手机号码", 5),
	USER_SEX_REQUEST("性别", 6);
	private String title;
	private int value;
	private Call_backType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
