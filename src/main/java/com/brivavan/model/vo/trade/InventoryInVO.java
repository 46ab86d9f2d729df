/*
 * Pairs the inherited InventoryIn fields with InventoryInDetail rows, whereas the paging result
 * holds InventoryInDetailVO. The list is null until set.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryIn;
import com.brivavan.model.po.trade.InventoryInDetail;

import java.util.List;

public class InventoryInVO extends InventoryIn{
	private static final long serialVersionUID = 1L;
	
	private List<InventoryInDetail> list;

	public List<InventoryInDetail> getList() {
		return list;
	}

	public void setList(List<InventoryInDetail> list) {
		this.list = list;
	}
	
}
