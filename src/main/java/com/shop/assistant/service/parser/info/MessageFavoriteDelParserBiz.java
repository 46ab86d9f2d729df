/*
 * Sends the removal in the background. Only on state 1 does it also delete the row from the local
 * table through MessageService. It then posts the text to show and the row position from the main
 * thread.
 */
package com.shop.assistant.service.parser.info;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.po.info.MessageFavorite;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.info.MessageService;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 取消收藏: 以 JSON 发送 MessageFavorite{id, token}; 成功时同时删除本地缓存 t_message_favorite 中的这一条。
 * 结果文字放在 obj (what = 1), arg1 为该条在列表中的位置。
 */
public class MessageFavoriteDelParserBiz extends AsyncTask<Void, String, String> {

	private Context context;
	private Handler handler;
	private int position;
	private MessageFavorite favorite;

	public MessageFavoriteDelParserBiz(Context context, Handler handler, int position, MessageFavorite favorite) {
		this.context = context;
		this.handler = handler;
		this.position = position;
		this.favorite = favorite;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The default text is kept when the request throws, or when a non-1 state comes with an
		// empty msg.
		String text = "取消收藏失败";
		try {
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MESSAGE_FAVORITE_DELETE,
					JSONUtil.toJSON(favorite));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<?> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			if (cckjvo.getState() == 1) {
				// The local delete runs on the worker thread and only after the server confirms,
				// so a failed request leaves the local row in place.
				new MessageService(context).removeMessage("t_message_favorite", favorite.getId());
				text = "取消收藏成功";
			} else if (cckjvo.getMsg() != null && !"".equals(cckjvo.getMsg())) {
				text = cckjvo.getMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.what = 1;
		// The position comes from the constructor, so the handler can locate the row; it is not
		// checked against the current list.
		msg.arg1 = position;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
