/*
 * SMS send request naming a store, the recipients and the text, where recipients can be an
 * all-members flag, a member group id or an explicit mobile list.
 */
package com.brivavan.model.vo.info;

import com.brivavan.model.po.CCKJEntity;
import java.util.List;

public class SmsVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String storeName;
	/**
	 * Primitive boolean, false unless set; nothing here checks it against memberShipGroupId or
	 * mobiles, so all three can be set at once.
	 */
	private boolean allMemberShip;
	private String memberShipGroupId;
	/**
	 * A List, unlike the single mobiles String on Message, so moving values between them needs a
	 * split or a join.
	 */
	private List<String> mobiles;
	private String content;	//短信内容

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isAllMemberShip() {
		return allMemberShip;
	}

	public void setAllMemberShip(boolean allMemberShip) {
		this.allMemberShip = allMemberShip;
	}

	public String getMemberShipGroupId() {
		return memberShipGroupId;
	}

	public void setMemberShipGroupId(String memberShipGroupId) {
		this.memberShipGroupId = memberShipGroupId;
	}

	public List<String> getMobiles() {
		return mobiles;
	}

	public void setMobiles(List<String> mobiles) {
		this.mobiles = mobiles;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
