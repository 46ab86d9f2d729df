/*
 * Extends InventoryOut with one tag string; the class only holds data and has plain accessors.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryOut;

public class InventoryOutPagingVO extends InventoryOut {
	private static final long serialVersionUID = 1L;
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
