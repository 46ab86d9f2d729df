/*
 * Member record for a store: name, member number, mobile, wechat, sex, birthday, type, creator id
 * and memo, plus a flag asking for a welcome SMS. Values are only held here; no method checks or
 * formats them.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;
import java.util.Date;

public class MemberShip extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String name;
	private String memberNumber;
	private String memberMobile;
	private String wechat;
	/**
	 * sex and type are Integer, so an unset value is null and stays distinct from any numeric
	 * code.
	 */
	private Integer sex;
	private Date birthday;
	private Integer type;
	private String creatorid;
	private String memo;
	/**
	 * Primitive boolean, so it is false unless set to true.
	 */
	private boolean sendSMS;	//是否发送欢迎短信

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

	public String getMemberNumber() {
		return memberNumber;
	}

	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The boolean is read with a get prefix, which JavaBeans introspection accepts for boolean
	 * properties alongside is.
	 */
	public boolean getSendSMS() {
		return sendSMS;
	}

	public void setSendSMS(boolean sendSMS) {
		this.sendSMS = sendSMS;
	}
}
