/*
 * Extends the model class of the same simple name, hence the fully qualified parent, and adds a
 * check flag that starts false.
 */
package com.shop.assistant.views.vo.member;

import java.io.Serializable;

/**
 * 会员列表项, check 表示在筛选界面中被选中
 */
public class MemberShipVO extends com.brivavan.model.vo.store.MemberShipVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean check;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
