/*
 * Holds one trade entry for a commodity: the commodity id, a type label, a time, a quantity, an
 * amount and a tag. It adds these to CCKJEntity and has no logic.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.CCKJEntity;
import java.util.Date;

public class TradeListVO extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String commodityId;
	private String type;	//类型: 销售, 进货
	/**
	 * The time is a java.util.Date, so DateUtil.showTime can format it directly.
	 */
	private Date time;
	/**
	 * A Double, so fractional quantities are allowed; DecimalFormatUtils.notKeepDecimal would show
	 * 2.5 as "3".
	 */
	private Double num;
	private Double amount;
	private String tag;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
