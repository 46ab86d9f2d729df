/*
 * Extends the incoming inventory detail with a code, a check flag and two separate price fields:
 * disPrice as a BigDecimal and dis_price3 as a Double. The two prices are independent, so setting
 * one leaves the other unchanged. Both are null until set, and check starts false.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.vo.trade.InventoryInDetailVO;
import java.math.BigDecimal;

public class StorageDetail extends InventoryInDetailVO {
	private static final long serialVersionUID = 1L;
	private String code;
	private BigDecimal disPrice;
	private Double dis_price3;
	private boolean check;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BigDecimal getDisPrice() {
		return disPrice;
	}

	public void setDisPrice(BigDecimal disPrice) {
		this.disPrice = disPrice;
	}

	public Double getDis_price3() {
		return dis_price3;
	}

	public void setDis_price3(Double dis_price3) {
		this.dis_price3 = dis_price3;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
