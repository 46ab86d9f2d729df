/*
 * Store kinds: ordinary store as 1, ordering fair as 2, and the two combined as 9. valueOf(int)
 * returns null for any other code.
 */
package com.brivavan.model.enums;

public enum StoreType {
	STORE("普通店铺", 1),
	SUPPLIERS("订货会", 2),
	COMPREHENSIVE("店铺订货会混合", 9);
	private String title;
	private int value;
	private StoreType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static StoreType valueOf(int value) {
		for (StoreType m : StoreType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}

}
