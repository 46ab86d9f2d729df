/*
 * Store record: name, owner id, owner name and mobile, address and post code, an account, status,
 * payment mode, two integral settings and remarks, plus an attached list of member records. The
 * list is null until set. Because MemberShip extends the same serializable base, serializing a
 * Store writes the list and its members with it.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;
import java.util.List;

public class Store extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String ownerId;	//店主id
	private String address;
	private String postCode;
	private String account;	//微信公众号
	private Integer status;
	private String ownerName;
	private String ownerMobile;
	/**
	 * Integer, so null when unset, which matches neither of the two modes the note lists.
	 */
	private Integer paymentMode;	//收银模式: 1 金额, 2 商品
	/**
	 * integralRule and integralDeduction are plain Integers; no rule or deduction is computed in
	 * this class.
	 */
	private Integer integralRule;	//积分规则
	private Integer integralDeduction;	//积分抵扣
	private String remarks;
	/**
	 * The setter keeps whatever list it is given, so changes made through that list after the call
	 * also show through the getter.
	 */
	private List<MemberShip> memberShipList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerMobile() {
		return ownerMobile;
	}

	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}

	public Integer getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(Integer paymentMode) {
		this.paymentMode = paymentMode;
	}

	public Integer getIntegralRule() {
		return integralRule;
	}

	public void setIntegralRule(Integer integralRule) {
		this.integralRule = integralRule;
	}

	public Integer getIntegralDeduction() {
		return integralDeduction;
	}

	public void setIntegralDeduction(Integer integralDeduction) {
		this.integralDeduction = integralDeduction;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public List<MemberShip> getMemberShipList() {
		return memberShipList;
	}

	public void setMemberShipList(List<MemberShip> memberShipList) {
		this.memberShipList = memberShipList;
	}
}
