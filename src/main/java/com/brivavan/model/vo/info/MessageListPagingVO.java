/*
 * Carries a tag and a date kept as a Long, not a Date; nothing here converts it.
 */
package com.brivavan.model.vo.info;

import com.brivavan.model.po.CCKJEntity;

public class MessageListPagingVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private Long date;
	private String tag;

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
