/*
 * Parses a raw payment result of semicolon-separated key={value} parts, keeping only the
 * resultStatus and result values.
 */
package com.shop.assistant.views.activity.alipay;

/**
 * 支付宝支付结果: 解析 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	/**
	 * 取 key={value} 中的 value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the first "key={" and the last "}" of the part.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
