/*
 * Posts the favourite request in the background and reports the server state to a Handler from the
 * main thread.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 收藏消息: 参数依次为 url, 用户id, 消息id, 以表单发送 userId, messageId, token。
 * 应答的 state (1 收藏成功, 2 已收藏过, 其它 失败) 放在 arg1, obj 原样带回调用方的 [消息, 收藏图标]。
 */
public class MessageFavoriteAddParserBiz extends AsyncTask<String, String, Integer> {

	private Handler handler;
	private List<Object> tvMessage;

	public MessageFavoriteAddParserBiz(Handler handler, List<Object> tvMessage) {
		this.handler = handler;
		this.tvMessage = tvMessage;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays 0 when the request or parsing throws, which lands among the failure states.
		int state = 0;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// params[1] and params[2] are read before the try, so fewer than three strings throw
		// before any request is made.
		pairs.add(new BasicNameValuePair("userId", params[1]));
		pairs.add(new BasicNameValuePair("messageId", params[2]));
		// A new token is generated for each request.
		pairs.add(new BasicNameValuePair("token", Encrypt.getRandomCipher()));
		try {
			HttpEntity entity = HttpUtils.getEntityByPost(params[0], pairs);
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<?> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			state = cckjvo.getState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// what stays 0. The same list object passed to the constructor goes into obj, so the
		// handler sees that exact instance.
		Message msg = new Message();
		msg.arg1 = result;
		msg.obj = tvMessage;
		handler.sendMessage(msg);
	}
}
