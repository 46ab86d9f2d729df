/*
 * Turns a role bit mask into a comma-separated list of labels, and answers the boss and manager
 * checks by searching that text.
 */
package com.brivavan.utils.convert;

/**
 * 角色以位标志保存在int中，可同时拥有多个角色
 */
public class RoleUtil {

	/**
	 * 解析权限
	 */
	public static String parseRole(int role) {
		StringBuffer sbf = new StringBuffer();
		// Only masks 1 to 0x0F are decoded. Zero, negative values and higher values give the error
		// label, so both checks return false. For example, 0x05 gives the 0x01 label, a comma,
		// then the 0x04 label.
		if (role >= 1 && role <= 0x0F) {
			if ((role & 0x01) == 0x01) {
				sbf.append("店主");
			}
			if ((role & 0x02) == 0x02) {
				if (sbf.length() > 0) {
					sbf.append(",");
				}
				sbf.append("店长");
			}
			if ((role & 0x04) == 0x04) {
				if (sbf.length() > 0) {
					sbf.append(",");
				}
				sbf.append("店员");
			}
			if ((role & 0x08) == 0x08) {
				if (sbf.length() > 0) {
					sbf.append(",");
				}
				sbf.append("收银员");
			}
		} else {
			sbf.append("权限不对");
		}
		return sbf.toString();
	}

	/**
	 * 是否为店主
	 */
	public static boolean isBoss(int role) {
		return parseRole(role).contains("店主");
	}

	/**
	 * 是否为店长（店主也算）
	 */
	public static boolean isManager(int role) {
		return parseRole(role).contains("店长") || parseRole(role).contains("店主");
	}
}
