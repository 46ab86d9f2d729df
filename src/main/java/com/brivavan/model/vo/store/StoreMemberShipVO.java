/*
 * Adds a time value and a tag string to CCKJEntity; the class only holds these values and has no
 * logic.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.CCKJEntity;

public class StoreMemberShipVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private Integer time;	//近几个月有购买
	private String tag;

	/**
	 * Boxed, so an unset value reads as null and unboxing it into an int throws
	 * NullPointerException.
	 */
	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
