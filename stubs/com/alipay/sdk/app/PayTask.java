/*
 * Alipay SDK stand-in (stubs/): the payment call of the billing service. No payment can be made
 * here, so it never answers paid: every order is left unpaid as if the user had cancelled (6001),
 * in the SDK's "resultStatus={..};memo={..};result={..}" shape.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
