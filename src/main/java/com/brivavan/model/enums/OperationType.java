/*
 * Add, update and delete operations keyed by one-letter string codes, with two lookups that return
 * null when nothing matches.
 */
package com.brivavan.model.enums;

public enum OperationType {
	ADD("新增", "A"),
	UPDATE("修改","U"),
	DELETE("删除","D");
	private String title;
	private String value;
	private OperationType(String title1, String value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public String value() {
		return value;
	}

	/**
	 * The code as a character, e.g. 'A'.
	 */
	public static OperationType valueOf(int value) {
		for (OperationType m : OperationType.values()) {
			// Casts the int to a char before comparing, so valueOf(65) finds ADD because 65 is
			// 'A'.
			if (m.value().equals(String.valueOf((char) value)))
				return m;
		}
		return null;
	}
	
	public static OperationType stringValueOf(String value) {
		for (OperationType m : OperationType.values()) {
			// A null argument matches nothing here, because value() is never null, so it ends in
			// null.
			if (m.value().equals(value))
				return m;
		}
		return null;
	}
}
