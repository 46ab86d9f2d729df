/*
 * One stock-out line: tied to its stock-out record by inventoryOutId, with catalog and commodity
 * ids, unit price, quantity, amount and memo.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;

public class InventoryOutDetail extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String inventoryOutId;
	private String catalogId;
	private String commodityId;
	/**
	 * These are Double and Integer wrappers, so unboxing an unset one in arithmetic throws
	 * NullPointerException.
	 */
	private Double tradePrice;
	private Integer tradeNum;
	/**
	 * tradeAmount is stored as given and not recomputed from tradePrice times tradeNum. Price 3.0
	 * with quantity 2 does not force 6.0.
	 */
	private Double tradeAmount;
	private String tradeMemo;

	public String getInventoryOutId() {
		return inventoryOutId;
	}

	public void setInventoryOutId(String inventoryOutId) {
		this.inventoryOutId = inventoryOutId;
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

	public Double getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(Double tradePrice) {
		this.tradePrice = tradePrice;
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

	public String getTradeMemo() {
		return tradeMemo;
	}

	public void setTradeMemo(String tradeMemo) {
		this.tradeMemo = tradeMemo;
	}
}
