/*
 * Stock-out record for a store: item count and amount, a discount, memo, user and member ids,
 * integral used and its deduction amount, trade time, integral earned, calendar parts, payment
 * type, trade state and a transaction id. Every field is independent; no method here computes an
 * amount, applies the discount or turns integral into money.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;
import java.math.BigDecimal;
import java.util.Date;

public class InventoryOut extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private Integer tradeNum;
	/**
	 * tradeAmount and discount are Double while deductionIntegral is BigDecimal, so combining them
	 * needs an explicit conversion such as BigDecimal.valueOf.
	 */
	private Double tradeAmount;
	private Double discount;	//减免
	private String tradeMemo;
	private String userId;
	private String memId;	//会员id
	/**
	 * useIntegral and integral are separate counts, one noted as used and one as earned this time;
	 * nothing here updates a member's running total.
	 */
	private Integer useIntegral;	//使用积分
	private BigDecimal deductionIntegral;	//积分抵扣金额
	private Date tradeTime;
	private Integer integral;	//本次积分
	/**
	 * day, week, month and year are not derived from tradeTime here, so each has to be set on its
	 * own.
	 */
	private Integer day;
	private Integer week;
	private Integer month;
	private Integer year;
	/**
	 * paymentType and tradeState are Integer codes that are null when unset; their meanings are
	 * not defined in this class.
	 */
	private Integer paymentType;
	private Integer tradeState;
	private String transactionId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public Integer getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(Integer tradeNum) {
		this.tradeNum = tradeNum;
	}

	public Double getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(Double tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getTradeMemo() {
		return tradeMemo;
	}

	public void setTradeMemo(String tradeMemo) {
		this.tradeMemo = tradeMemo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMemId() {
		return memId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public Integer getUseIntegral() {
		return useIntegral;
	}

	public void setUseIntegral(Integer useIntegral) {
		this.useIntegral = useIntegral;
	}

	public BigDecimal getDeductionIntegral() {
		return deductionIntegral;
	}

	public void setDeductionIntegral(BigDecimal deductionIntegral) {
		this.deductionIntegral = deductionIntegral;
	}

	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public Integer getIntegral() {
		return integral;
	}

	public void setIntegral(Integer integral) {
		this.integral = integral;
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

	public Integer getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public Integer getTradeState() {
		return tradeState;
	}

	public void setTradeState(Integer tradeState) {
		this.tradeState = tradeState;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
