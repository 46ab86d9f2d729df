/*
 * Delegates to RoleUtil.isBoss without adding logic of its own.
 */
package com.shop.assistant.common.utils;

import com.brivavan.utils.convert.RoleUtil;

/**
 * 角色判断
 */
public class ISBOSS {

	/** 是否店主（角色第1位） */
	public static boolean isBoss(int role) {
		return RoleUtil.isBoss(role);
	}
}
