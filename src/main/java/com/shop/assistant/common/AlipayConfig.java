package com.shop.assistant.common;

/**
 * 支付宝签约参数
 */
public class AlipayConfig {
	// 签约合作者身份ID
	public static String partner = "";
	// 签约卖家支付宝账号
	public static String seller_id = "";
	// 商户私钥，pkcs8格式，Base64
	public static String private_key = "";
	// 服务器异步通知页面路径
	public static String notify_url = "";
	// 字符编码格式
	public static String input_charset = "utf-8";
	// 签名方式
	public static String sign_type = "RSA";
}
