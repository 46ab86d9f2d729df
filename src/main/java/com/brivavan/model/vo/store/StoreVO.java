/*
 * Extends Store with the user's link to the store (role, userStoreId, userId), a page index, a
 * type value and a list of CatalogM records; the class only holds data.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.po.store.Store;
import java.util.List;

public class StoreVO extends Store {
	private static final long serialVersionUID = 1L;
	private Integer role;	//用户在店铺的角色
	private String userStoreId;
	private String userId;
	private Integer pageIndex;
	private Integer type;
	/**
	 * Stays null until set; no empty list is created here.
	 */
	private List<CatalogM> catalogMList;

	/**
	 * Passing a null role to ISBOSS.isBoss(int) unboxes it and throws NullPointerException.
	 */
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<CatalogM> getCatalogMList() {
		return catalogMList;
	}

	public void setCatalogMList(List<CatalogM> catalogMList) {
		this.catalogMList = catalogMList;
	}
}
