/*
 * Record of an SMS purchase by a user: message count, amount, purchase time and state.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;
import java.util.Date;

public class SmsBuy extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String userid;
	private Integer num;	//短信条数
	/**
	 * amount is a Double held as given; nothing here prices num, so the two are set independently.
	 */
	private Double amount;
	private Date buyTime;
	/**
	 * Integer, so null when unset.
	 */
	private Integer state;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(Date buyTime) {
		this.buyTime = buyTime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
