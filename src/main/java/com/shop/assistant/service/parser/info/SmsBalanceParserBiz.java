/*
 * Queries the SMS balance for the logged-in user in the background. The count is passed, with the
 * send flag and part count captured at construction, to AddSMSActivity.updateSmsBalance on the
 * main thread.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.SmsBuy;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.info.AddSMSActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 短信余额: 以 JSON 发送 SmsBuy{userid, token}, 应答 data 为剩余条数 (失败时按 0)。
 * send 与 len (每条短信拆成的条数) 原样交回 updateSmsBalance, 由它决定是否发送。
 */
public class SmsBalanceParserBiz extends AsyncTask<Void, String, Integer> {

	private AddSMSActivity context;
	private boolean send;
	private int len;

	public SmsBalanceParserBiz(AddSMSActivity context, boolean send, int len) {
		this.context = context;
		this.send = send;
		this.len = len;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int balance = 0;
		SmsBuy smsBuy = new SmsBuy();
		// The user id is read from the static BaseApplication.USER_ID when the task runs, not
		// taken from the caller.
		smsBuy.setUserid(BaseApplication.USER_ID);
		smsBuy.setToken(Encrypt.getRandomCipher());
		try {
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSBALANCE, JSONUtil.toJSON(smsBuy));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<Object> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// The value is read through Number because the parser may yield any numeric type.
			// intValue truncates, so 12.7 becomes 12, and a non-number or a state other than 1
			// leaves 0.
			if (cckjvo.getState() == 1 && cckjvo.getData() instanceof Number) {
				balance = ((Number) cckjvo.getData()).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return balance;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// A failure and a real zero balance both arrive as 0, so updateSmsBalance cannot tell them
		// apart.
		context.updateSmsBalance(result, send, len);
	}
}
