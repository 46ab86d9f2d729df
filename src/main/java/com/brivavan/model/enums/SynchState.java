/*
 * Synchronization flag where 1 means synchronized and 0 means not yet. valueOf(int) turns a stored
 * int back into a constant and gives null for anything else.
 */
package com.brivavan.model.enums;

public enum SynchState {
	SYNCHRONIZED("已同步", 1),
	NOT_SYNCHRONIZED("未同步", 0);
	private String title;
	private int value;
	private SynchState(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public String title() {
		return title;
	}

	public int value() {
		return value;
	}

	public static SynchState valueOf(int value) {
		for (SynchState m : SynchState.values()) {
			if (m.value() == value)
				return m;
		}
		return null;
	}
}
