/*
 * Store-scoped catalog entry with a parent id, name, ordering number and memo; values are only
 * held, not checked.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;

public class CatalogM extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * A plain String; nothing here checks that it matches another entry's id.
	 */
	private String parentId;
	private String storeId;
	private String name;
	/**
	 * Integer, so null when unset; sorting by it has to allow for null.
	 */
	private Integer orderNum;
	private String memo;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
