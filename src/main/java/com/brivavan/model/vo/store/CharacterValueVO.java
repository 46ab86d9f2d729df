/*
 * Extends a store characteristic value with the order detail it came from and the quantity sold,
 * so sales can be counted per characteristic value.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.store.CharacterValue;

public class CharacterValueVO extends CharacterValue{
	private static final long serialVersionUID = 1L;
	private String orderDetailId;		//订单详情id
	private Integer tradeNum;			//销售数量
	public Integer getTradeNum() {
		return tradeNum;
	}
	public void setTradeNum(Integer tradeNum) {
		this.tradeNum = tradeNum;
	}
	public String getOrderDetailId() {
		return orderDetailId;
	}
	public void setOrderDetailId(String orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
}
