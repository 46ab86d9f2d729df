/*
 * Pulls a verification code out of an incoming SMS and hands it to a Handler. The bodies of a
 * multi-part message are joined first, so a code split across parts is still found. Only the first
 * match is sent.
 */
package com.shop.assistant.views.broadcastReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 收到短信时取出其中的验证码，交给 handler（what=1，obj=验证码）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final int GET_CODE = 1;
	/** 验证码：4到8位连续数字（不取更长的数字串，如手机号） */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private final Handler handler;

	/** 清单里登记的实例：没有等待验证码的界面，收到也不交给谁 */
	public SMSBroadcastReceiver() {
		this(null);
	}

	public SMSBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The no-argument instance has no handler and so ignores every broadcast.
		if (handler == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// The lookarounds reject digit runs that border other digits; for example, "code 123456."
		// yields 123456.
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			handler.obtainMessage(GET_CODE, matcher.group()).sendToTarget();
		}
	}
}
