/*
 * Adds name, color and specSize text to an InventoryInDetail; the three fields start null and
 * change only through their setters.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryInDetail;

public class InventoryInDetailVO extends InventoryInDetail {
	private static final long serialVersionUID = 1L;
	private String name;
	private String color;
	private String specSize;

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
}
