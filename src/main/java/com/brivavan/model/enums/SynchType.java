/*
 * Incremental (1) or full (2) synchronization. SynchData starts as INCREMENTAL, and valueOf(int)
 * returns null for any other code.
 */
package com.brivavan.model.enums;

public enum SynchType {

	INCREMENTAL("增量", 1),
	TOTAL("全量", 2);
	private String title;
	private int value;
	private SynchType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static SynchType valueOf(int value) {
		for (SynchType m : SynchType.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}

}
