/*
 * Adds nothing beyond the shared base entity's id and session fields.
 */
package com.brivavan.model.po.trade;

import com.brivavan.model.po.CCKJEntity;

/**
 * 支付配置: 现有代码不读写它的字段, AlipayPaymentVO 在其上扩展
 */
public class PaymentConfig extends CCKJEntity {
	private static final long serialVersionUID = 1L;
}
