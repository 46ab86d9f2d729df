/*
 * Order record for a store and user, tied to a placing-order record by placingOrderId with that
 * record's name kept alongside. It holds a state, item count, amount as BigDecimal, trade time and
 * role.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;
import java.math.BigDecimal;
import java.util.Date;

public class Order extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String placingOrderId;	//订货会id
	private String placingOrderName;
	private String storeId;
	private String userId;
	/**
	 * Integer, so an unset state is null and distinct from 0; nothing here checks that the value
	 * is one of the three noted.
	 */
	private Integer state;	//0 未提交, 1 已提交, 2 已审核
	private Integer tradeNum;
	private BigDecimal tradeAmount;
	private Date tradeTime;
	/**
	 * role is an Integer code with no meaning fixed in this class; UserStore also carries an
	 * Integer role.
	 */
	private Integer role;

	public String getPlacingOrderId() {
		return placingOrderId;
	}

	public void setPlacingOrderId(String placingOrderId) {
		this.placingOrderId = placingOrderId;
	}

	public String getPlacingOrderName() {
		return placingOrderName;
	}

	public void setPlacingOrderName(String placingOrderName) {
		this.placingOrderName = placingOrderName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(Integer tradeNum) {
		this.tradeNum = tradeNum;
	}

	public BigDecimal getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(BigDecimal tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}
}
