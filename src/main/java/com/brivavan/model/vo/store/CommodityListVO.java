/*
 * Extends a commodity with its list of trades and with totals for outbound inventory, both amount
 * and quantity.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.trade.TradeListVO;

import java.util.List;

public class CommodityListVO extends Commodity{
	private static final long serialVersionUID = 1L;
	/**
	 * The setter stores the caller's list reference itself, so later edits to that list are seen
	 * here.
	 */
	private List<TradeListVO> tradeList;
	private Double InventoryOutAmount;	//出库总金额
	private Integer InventoryOutNum;		//出库总数量

	public List<TradeListVO> getTradeList() {
		return tradeList;
	}

	public void setTradeList(List<TradeListVO> tradeList) {
		this.tradeList = tradeList;
	}

	public Double getInventoryOutAmount() {
		return InventoryOutAmount;
	}

	public void setInventoryOutAmount(Double inventoryOutAmount) {
		// No "this." is needed here because the capitalised field name differs from the lowercase
		// parameter.
		InventoryOutAmount = inventoryOutAmount;
	}

	public Integer getInventoryOutNum() {
		return InventoryOutNum;
	}

	public void setInventoryOutNum(Integer inventoryOutNum) {
		InventoryOutNum = inventoryOutNum;
	}
}
