/*
 * Extends User with an Integer role and two separate string fields, userStoreId and sotreId. Each
 * field is set on its own and starts null.
 */
package com.brivavan.model.vo.user;

import com.brivavan.model.po.user.User;

public class UserVO extends User {
	private static final long serialVersionUID = 1L;
	/**
	 * Because role is boxed, passing an unset role to an int parameter such as RoleUtil.parseRole
	 * throws a NullPointerException.
	 */
	private Integer role;
	private String userStoreId;
	private String sotreId;

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public String getUserStoreId() {
		return userStoreId;
	}

	public void setUserStoreId(String userStoreId) {
		this.userStoreId = userStoreId;
	}

	public String getSotreId() {
		return sotreId;
	}

	public void setSotreId(String sotreId) {
		this.sotreId = sotreId;
	}
}
