/*
 * Counts down on a verification-code button: while the timer runs it keeps the button unclickable
 * and shows the seconds left, and when it finishes it makes the button clickable again with a
 * retry label. The caller gives the total time and the tick interval in milliseconds and then
 * calls start().
 */
package com.shop.assistant.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.shop.assistant.R;

public class TimerUtils extends CountDownTimer {

	private Button btn;
	private Activity mActivity;

	public TimerUtils(Activity activity, long millisInFuture,
			long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = activity;
		this.btn = btn;
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取验证码");
		btn.setClickable(true);
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.close_bg));
	}

	@Override
	public void onTick(long seconds) {
		btn.setClickable(false);
		// The argument is milliseconds left, and integer division truncates, so 59,400 ms shows
		// "59秒后重新发送".
		btn.setText(seconds / 1000 + "秒后重新发送");
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.close_bg));
		Spannable span = new SpannableString(btn.getText().toString());
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 0,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}
}
