/*
 * Entity extending CCKJEntity that records, for a user, an int sync flag, the sync time, the data
 * version reached and an lmTime timestamp. It shares its simple name with the enum
 * com.brivavan.model.enums.SynchState, so code that uses both must qualify one of them.
 */
package com.brivavan.model.po.dataversion;

import com.brivavan.model.po.CCKJEntity;

import java.util.Date;

public class SynchState extends CCKJEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 同步状态
	 */
	private int synchState = 0;
	
	/**
	 * 同步时间
	 */
	private Date synchTime;
	
	/**
	 * 数据版本
	 */
	private Date dataVersion;
	
	/**
	 * 最后更新时间
	 */
	private Date lmTime;
	
	/**
	 * 用户编号
	 */
	private String userId;

	/**
	 * Overrides the superclass accessor, so the flag comes from this class's own field. That field
	 * starts at 0, which the SynchState enum maps to NOT_SYNCHRONIZED.
	 */
	@Override
	public int getSynchState() {
		return synchState;
	}

	@Override
	public void setSynchState(int synchState) {
		this.synchState = synchState;
	}

	public Date getSynchTime() {
		return synchTime;
	}

	public void setSynchTime(Date synchTime) {
		this.synchTime = synchTime;
	}

	public Date getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(Date dataVersion) {
		this.dataVersion = dataVersion;
	}

	public Date getLmTime() {
		return lmTime;
	}

	public void setLmTime(Date lmTime) {
		this.lmTime = lmTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	
}
