/*
 * Defines no onPostExecute, so the returned state reaches a caller only through AsyncTask.get or a
 * subclass override.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.SmsVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 发送营销短信: 以 JSON 发送 SmsVO, 返回应答的 state (失败为 0)。
 */
public class SendSMSBiz extends AsyncTask<SmsVO, String, Integer> {

	@Override
	protected Integer doInBackground(SmsVO... params) {
		int state = 0;
		try {
			// An empty params array throws inside the try and yields 0, as does a failed request
			// or a reply that cannot be parsed.
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SENDSMS, JSONUtil.toJSON(params[0]));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<?> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// The raw state is returned unchanged; callers decide which values mean success.
			state = cckjvo.getState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
}
