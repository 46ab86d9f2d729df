/*
 * Extends PaymentConfig with the fields for an Alipay request: a subject, a payment type, the
 * caller's IP and two extra parameter strings. Every field is a plain getter/setter pair, and only
 * paymentType has a default.
 */
package com.brivavan.model.vo.trade;

import com.brivavan.model.po.trade.PaymentConfig;

public class AlipayPaymentVO extends PaymentConfig
{
	private static final long serialVersionUID=1L;
	private String subject;
	/** 支付类型，默认为 "1"
	 */
	private String paymentType="1";
	/**
	 * 用户发起支付宝请求的IP地址
	 */
	private String exterInvokeIp;
	/**
	 * Both extra parameters are kept as raw strings that nothing here parses or checks, and they
	 * stay null until set.
	 */
	private String extendParam;
	private String extraCommonParam;
	public String getSubject()
	{
		return subject;
	}
	public void setSubject(String subject)
	{
		this.subject=subject;
	}
	public String getPaymentType()
	{
		return paymentType;
	}
	/**
	 * Passing null here replaces the "1" default, so callers that want the default should leave
	 * this unset.
	 */
	public void setPaymentType(String paymentType)
	{
		this.paymentType=paymentType;
	}
	public String getExterInvokeIp()
	{
		return exterInvokeIp;
	}
	public void setExterInvokeIp(String exterInvokeIp)
	{
		this.exterInvokeIp=exterInvokeIp;
	}
	public String getExtendParam()
	{
		return extendParam;
	}
	public void setExtendParam(String extendParam)
	{
		this.extendParam=extendParam;
	}
	public String getExtraCommonParam()
	{
		return extraCommonParam;
	}
	public void setExtraCommonParam(String extraCommonParam)
	{
		this.extraCommonParam=extraCommonParam;
	}
	
}
