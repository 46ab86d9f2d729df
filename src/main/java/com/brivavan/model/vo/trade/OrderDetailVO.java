/*
 * Holds one order line as flat values: the ids of the order, placing order, store, catalog and
 * commodity, the commodity's code, name, image, color and size, and the trade price, quantity and
 * amount. It extends CCKJEntity and has no logic, so every value comes back exactly as it was set.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.CCKJEntity;
import java.math.BigDecimal;

public class OrderDetailVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are plain strings, and this class does not check that they refer to existing records.
	 */
	private String orderId;
	private String placingOrderId;
	private String storeId;
	private String catalogId;
	private String commodityId;
	private String commodityCode;
	private String commodityName;
	private String commodityImg;
	private String color;
	private String specSize;
	/**
	 * BigDecimal keeps its scale, so equals treats 12.5 and 12.50 as different values; compareTo
	 * compares numeric value only.
	 */
	private BigDecimal tradePrice;
	/**
	 * A boxed quantity that stays null until set; unboxing it in arithmetic throws
	 * NullPointerException.
	 */
	private Integer tradeNum;
	/**
	 * This class does not derive the amount from tradePrice and tradeNum; whatever the setter
	 * receives is returned unchanged.
	 */
	private BigDecimal tradeAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPlacingOrderId() {
		return placingOrderId;
	}

	public void setPlacingOrderId(String placingOrderId) {
		this.placingOrderId = placingOrderId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityCode() {
		return commodityCode;
	}

	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityImg() {
		return commodityImg;
	}

	public void setCommodityImg(String commodityImg) {
		this.commodityImg = commodityImg;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSpecSize() {
		return specSize;
	}

	public void setSpecSize(String specSize) {
		this.specSize = specSize;
	}

	public BigDecimal getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(BigDecimal tradePrice) {
		this.tradePrice = tradePrice;
	}

	public Integer getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(Integer tradeNum) {
		this.tradeNum = tradeNum;
	}

	public BigDecimal getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(BigDecimal tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
}
