/*
 * Adds a store id and a count to CCKJEntity's fields; the class only holds data and has no logic.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.CCKJEntity;

public class MemeberShipSyncVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	/**
	 * Boxed Integer, so an unset count reads as null, not 0.
	 */
	private Integer count;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
