/*
 * One stock-in line: it refers to its stock-in record by inventoryInId and names the store,
 * catalog and commodity, with price, quantity and amount.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;

public class InventoryInDetail extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String inventoryInId;
	private String storeId;
	private String catalogId;
	private String commodityId;
	private Double inPrice;
	/**
	 * Integer, so null when unset.
	 */
	private Integer num;
	/**
	 * amount is stored as given; nothing here multiplies inPrice by num. With inPrice 2.5 and num
	 * 4 it stays whatever was set rather than 10.0.
	 */
	private Double amount;

	public String getInventoryInId() {
		return inventoryInId;
	}

	public void setInventoryInId(String inventoryInId) {
		this.inventoryInId = inventoryInId;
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

	public Double getInPrice() {
		return inPrice;
	}

	public void setInPrice(Double inPrice) {
		this.inPrice = inPrice;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
