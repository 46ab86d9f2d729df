/*
 * Catalog entry like the store catalog but with no store id: parent id, name, ordering number and
 * memo.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;

public class DefaultCatalog extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String parentId;
	private String name;
	/**
	 * Short rather than Integer, so its range is -32768 to 32767, and copying from an Integer
	 * order number needs an explicit narrowing.
	 */
	private Short orderNum;
	private String memo;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Short orderNum) {
		this.orderNum = orderNum;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
