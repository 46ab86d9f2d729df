/*
 * Carries one brand's sales figures for a reporting date, in pairs of quantity and revenue for
 * yesterday, the last 7 days, the last 30 days and all time. It has no logic: callers fill each
 * pair separately, and nothing here checks that the totals grow as the window widens.
 */
package com.brivavan.model.vo.da;

import java.math.BigDecimal;
import java.util.Date;

public class BrandSalesVO {
	private String brandId;			//品牌id
	/**
	 * The setter stores the caller's Date reference as it is, so later changes to that Date object
	 * show through here.
	 */
	private Date date;				//当前日期
	private String brandName;		//品牌名称
	/**
	 * Counts are boxed Integers and revenues are BigDecimal, so any window that was not filled in
	 * reads back as null rather than zero.
	 */
	private Integer yesterDayAmount;//销售数量-昨天
	private BigDecimal yesterDaySales;//销售额-昨天
	private Integer weekAmount;		//销售数量-近7天
	private BigDecimal weekSales;	//销售额-近7天
	private Integer monthAmount;	//销售数量-近30天
	private BigDecimal monthSales;	//销售额-近30天
	private Integer amount;			//销售数量-全部
	private BigDecimal sales;		//销售额-全部

	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public Integer getYesterDayAmount() {
		return yesterDayAmount;
	}
	public void setYesterDayAmount(Integer yesterDayAmount) {
		this.yesterDayAmount = yesterDayAmount;
	}
	public BigDecimal getYesterDaySales() {
		return yesterDaySales;
	}
	public void setYesterDaySales(BigDecimal yesterDaySales) {
		this.yesterDaySales = yesterDaySales;
	}
	public Integer getWeekAmount() {
		return weekAmount;
	}
	public void setWeekAmount(Integer weekAmount) {
		this.weekAmount = weekAmount;
	}
	public BigDecimal getWeekSales() {
		return weekSales;
	}
	public void setWeekSales(BigDecimal weekSales) {
		this.weekSales = weekSales;
	}
	public Integer getMonthAmount() {
		return monthAmount;
	}
	public void setMonthAmount(Integer monthAmount) {
		this.monthAmount = monthAmount;
	}
	public BigDecimal getMonthSales() {
		return monthSales;
	}
	public void setMonthSales(BigDecimal monthSales) {
		this.monthSales = monthSales;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public BigDecimal getSales() {
		return sales;
	}
	public void setSales(BigDecimal sales) {
		this.sales = sales;
	}
}
