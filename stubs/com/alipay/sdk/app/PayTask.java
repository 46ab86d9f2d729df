/*
 * Alipay SDK stand-in (stubs/): the payment call of the billing service. No payment can be made
 * here, so it never answers paid: an order without its required fields fails (4000), any other
 * is left unpaid as if the user had cancelled (6001). The answer has the SDK's
 * "resultStatus={..};memo={..};result={..}" shape.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static final String[] REQUIRED = { "partner", "seller_id", "out_trade_no", "total_fee", "sign" };

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (orderInfo == null ? "" : orderInfo).split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(pair.substring(0, index), pair.substring(index + 1).replace("\"", ""));
			}
		}
		for (String key : REQUIRED) {
			String value = params.get(key);
			if (value == null || value.length() == 0) {
				return "resultStatus={4000};memo={订单参数错误: " + key + "};result={}";
			}
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
