/*
 * Holds three pairs of sales figures, an amount and a count for each of day, week and month.
 * Unlike AppInfoVO, it declares no Serializable interface.
 */
package com.brivavan.model.vo.trade;

public class SalesVO {
	/**
	 * Boxed Double and Integer fields let a missing figure stay null instead of 0. Readers must
	 * null-check them before unboxing, or they get a NullPointerException.
	 */
	private Double dayAmount;
	private Integer dayNum;
	
	private Double weekAmount;
	private Integer weekNum;

	private Double monthAmount;
	private Integer monthNum;

	public Double getDayAmount() {
		return dayAmount;
	}

	public void setDayAmount(Double dayAmount) {
		this.dayAmount = dayAmount;
	}

	public Integer getDayNum() {
		return dayNum;
	}

	public void setDayNum(Integer dayNum) {
		this.dayNum = dayNum;
	}

	public Double getWeekAmount() {
		return weekAmount;
	}

	public void setWeekAmount(Double weekAmount) {
		this.weekAmount = weekAmount;
	}

	public Integer getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(Integer weekNum) {
		this.weekNum = weekNum;
	}

	public Double getMonthAmount() {
		return monthAmount;
	}

	public void setMonthAmount(Double monthAmount) {
		this.monthAmount = monthAmount;
	}

	public Integer getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(Integer monthNum) {
		this.monthNum = monthNum;
	}

}
