/*
 * Adds two nullable values to a membership, a lastTime date and a totalIntegral count, with plain
 * getters and setters and no logic.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.store.MemberShip;

import java.util.Date;

public class MemberShipVO extends MemberShip{
	private static final long serialVersionUID = 1L;
	private Date lastTime;
	private Integer totalIntegral;

	public Integer getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(Integer totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
