/*
 * Combines the InventoryIn fields it inherits with a list of InventoryInDetailVO rows. The setter
 * stores the caller's list itself, and the list is null until set.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryIn;

import java.util.List;

public class InventoryInPagingResultVO extends InventoryIn {
	private static final long serialVersionUID = 1L;
	
	private List<InventoryInDetailVO> list;

	public List<InventoryInDetailVO> getList() {
		return list;
	}

	public void setList(List<InventoryInDetailVO> list) {
		this.list = list;
	}

}
