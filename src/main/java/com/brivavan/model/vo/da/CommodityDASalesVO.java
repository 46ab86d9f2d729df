/*
 * Bundles a commodity's name, size, colour and grouping with its sales count and revenue for a
 * day, plus store and brand ids and a pair of dates that bound a time span. It is a plain holder
 * with no logic.
 */
package com.brivavan.model.vo.da;

import java.util.Date;

public class CommodityDASalesVO {
	private String name;		//商品名字
	private String spedSize;		//商品规格
	private String color;		//颜色
	private String region;		//品牌
	/**
	 * Primitive int, so an unset count reads as 0, unlike the Double fields, which read as null.
	 */
	private int yesterDay;//销售数量-昨天
	private Double commoditySales;//销售额-当日
	private Date date;		//当前日期
	/**
	 * Together with date this describes a span, and both are stored by reference; nothing here
	 * checks that this date falls before date.
	 */
	private Date beforeDate;	//七天前日期
	private String brandId;
	private String storeId;
	/**
	 * Declared as a Double, so it can hold fractional quantities and can be null.
	 */
	private Double tradeNum;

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
	public String getSpedSize() {
		return spedSize;
	}
	public void setSpedSize(String spedSize) {
		this.spedSize = spedSize;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getYesterDay() {
		return yesterDay;
	}
	public void setYesterDay(int yesterDay) {
		this.yesterDay = yesterDay;
	}
	public Double getCommoditySales() {
		return commoditySales;
	}
	public void setCommoditySales(Double commoditySales) {
		this.commoditySales = commoditySales;
	}

	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}

	public Double getTradeNum() {
		return tradeNum;
	}
	public void setTradeNum(Double tradeNum) {
		this.tradeNum = tradeNum;
	}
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
	public Date getBeforeDate() {
		return beforeDate;
	}
	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}
}
