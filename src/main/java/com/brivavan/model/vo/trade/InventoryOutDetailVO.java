/*
 * Adds name, color and specSize text and two Double prices, memPrice and disPrice2, to an
 * InventoryOutDetail; every added field starts null.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryOutDetail;

public class InventoryOutDetailVO extends InventoryOutDetail {
	private static final long serialVersionUID = 1L;
	private String name;
	private String color;
	private String specSize;
	/**
	 * A boxed Double: passing an unset price to MathExtend.add or any other double parameter
	 * unboxes null and throws NullPointerException.
	 */
	private Double memPrice;
	private Double disPrice2;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Double getMemPrice() {
		return memPrice;
	}

	public void setMemPrice(Double memPrice) {
		this.memPrice = memPrice;
	}

	public Double getDisPrice2() {
		return disPrice2;
	}

	public void setDisPrice2(Double disPrice2) {
		this.disPrice2 = disPrice2;
	}
}
