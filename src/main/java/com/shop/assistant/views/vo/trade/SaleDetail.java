/*
 * Extends the outgoing inventory detail with a code, a disPrice3 value and a check flag. disPrice3
 * is a boxed Double that stays null until set, while check starts false.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.vo.trade.InventoryOutDetailVO;

public class SaleDetail extends InventoryOutDetailVO {
	private static final long serialVersionUID = 1L;
	private String code;
	private Double disPrice3;
	private boolean check;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getDisPrice3() {
		return disPrice3;
	}

	public void setDisPrice3(Double disPrice3) {
		this.disPrice3 = disPrice3;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
