/*
 * Named member group tied to a store by its storeId, with the shared base entity's id and session
 * fields.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;

public class MemberGroup extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String name;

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
}
