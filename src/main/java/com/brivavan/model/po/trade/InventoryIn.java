/*
 * Stock-in record for a store and user: time, total quantity and amount as BigDecimal, memo, and
 * day, week, month and year as separate numbers.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;
import java.math.BigDecimal;
import java.util.Date;

public class InventoryIn extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String userId;
	private Date time;
	/**
	 * These totals are BigDecimal while the detail lines use Integer and Double, so adding details
	 * into them needs an explicit conversion.
	 */
	private BigDecimal num;
	private BigDecimal amount;
	private String memo;
	/**
	 * day, week, month and year are stored on their own; nothing here derives them from time, so
	 * setting time leaves them unchanged.
	 */
	private Integer day;
	private Integer week;
	private Integer month;
	private Integer year;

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

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public BigDecimal getNum() {
		return num;
	}

	public void setNum(BigDecimal num) {
		this.num = num;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}
}
