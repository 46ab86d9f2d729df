/*
 * Extends InventoryOut with a store name and a list of InventoryOutDetail entries, so one object
 * carries both.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.po.trade.InventoryOutDetail;
import java.util.List;

public class InventoryOutVO extends InventoryOut {
	private static final long serialVersionUID = 1L;
	private String storeName;
	/**
	 * InventoryOutDetailVO items also fit this list because they are a subclass, but reading their
	 * extra fields needs a cast.
	 */
	private List<InventoryOutDetail> list;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public List<InventoryOutDetail> getList() {
		return list;
	}

	public void setList(List<InventoryOutDetail> list) {
		this.list = list;
	}
}
