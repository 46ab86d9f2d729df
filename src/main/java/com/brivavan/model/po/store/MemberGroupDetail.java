/*
 * Pairs a member group id with a page number and a tag, on the shared base entity.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;

public class MemberGroupDetail extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String sGroupId;	//分组id
	private Integer pageNum;
	private String tag;

	/**
	 * The accessors keep the lowercase s after get and set, matching the field name as written.
	 */
	public String getsGroupId() {
		return sGroupId;
	}

	public void setsGroupId(String sGroupId) {
		this.sGroupId = sGroupId;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
