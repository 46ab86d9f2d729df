/*
 * Mirrors the inbound paging result for InventoryOut: the inherited fields plus a settable list of
 * InventoryOutDetailVO rows, null until set.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.InventoryOut;

import java.util.List;

public class InventoryOutPagingResultVO extends InventoryOut {
	private static final long serialVersionUID = 1L;
	
	private List<InventoryOutDetailVO> list;

	public List<InventoryOutDetailVO> getList() {
		return list;
	}

	public void setList(List<InventoryOutDetailVO> list) {
		this.list = list;
	}

}
