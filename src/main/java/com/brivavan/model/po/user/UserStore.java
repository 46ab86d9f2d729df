/*
 * Links a user to a store by their two ids, with an Integer role code that is null until set;
 * nothing here checks that the pair is unique.
 */
package com.brivavan.model.po.user;

import com.brivavan.model.po.CCKJEntity;

public class UserStore extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String userId;
	private Integer role;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}
}
