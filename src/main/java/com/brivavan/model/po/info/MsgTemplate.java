/*
 * Message template pairing a numeric type with text content on the shared base entity.
 */
package com.brivavan.model.po.info;

import com.brivavan.model.po.CCKJEntity;

public class MsgTemplate extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so 0 when unset.
	 */
	private int type;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
