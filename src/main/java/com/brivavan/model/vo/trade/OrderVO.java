/*
 * Extends Order with a tag, a TimeType value and a list of OrderDetailVO lines, so an order and
 * its lines travel as one object.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.enums.TimeType;
import com.brivavan.model.po.trade.Order;
import java.util.List;

public class OrderVO extends Order {
	private static final long serialVersionUID = 1L;
	private String tag;
	private TimeType timeType;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * through here.
	 */
	private List<OrderDetailVO> orderDetails;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public TimeType getTimeType() {
		return timeType;
	}

	public void setTimeType(TimeType timeType) {
		this.timeType = timeType;
	}

	public List<OrderDetailVO> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<OrderDetailVO> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
