/*
 * Running figures for one member, identified by memberId: purchase count, total spend, integral
 * balance and last time.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;
import java.util.Date;

public class MemberShipInfo extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String memberId;
	/**
	 * These are plain values; nothing here increments times or adds to totalCost and integral when
	 * a new trade happens.
	 */
	private Integer times;	//消费次数
	private Double totalCost;	//消费总额
	private Integer integral;	//积分
	private Date lastTime;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public Double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(Double totalCost) {
		this.totalCost = totalCost;
	}

	public Integer getIntegral() {
		return integral;
	}

	public void setIntegral(Integer integral) {
		this.integral = integral;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
