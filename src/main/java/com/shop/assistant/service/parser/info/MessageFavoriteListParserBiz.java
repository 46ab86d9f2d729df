/*
 * Fetches a page of favourites off the main thread, converts each entry to MessageVO, optionally
 * refreshes the local favourite table, and posts the list to the Handler from the main thread.
 */
package com.shop.assistant.service.parser.info;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageListPagingVO;
import com.brivavan.model.vo.info.MessageVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.enums.DeletedState;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.info.MessageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 收藏列表: 参数依次为 MessageListPagingVO{id, token, date, tag}, url, isUp(DeletedState 的 title)。
 * 取回的收藏按 isUp 存入本地缓存 t_message_favorite (清空 先删除再保存, 更新 直接保存, 不删除 不改动),
 * 再以 what = 0, obj = 列表 (失败时为空列表) 交给 handler。
 */
public class MessageFavoriteListParserBiz extends AsyncTask<Object, String, List<MessageVO>> {

	private Context context;
	private Handler handler;

	public MessageFavoriteListParserBiz(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected List<MessageVO> doInBackground(Object... params) {
		// The list starts empty and is returned even on failure, so the handler never receives
		// null.
		List<MessageVO> favorites = new ArrayList<MessageVO>();
		// The three parameters are cast by position outside the try, so a wrong type throws
		// ClassCastException here.
		MessageListPagingVO paging = (MessageListPagingVO) params[0];
		String url = (String) params[1];
		String isUp = (String) params[2];
		try {
			HttpEntity entity = HttpUtils.getEntityJson(url, JSONUtil.toJSON(paging));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<List<MessageVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			if (cckjvo.getState() == 1 && cckjvo.getData() != null) {
				for (Object msg : cckjvo.getData()) {
					// Each element is turned back into JSON and parsed again with fromJSON2 to
					// obtain a MessageVO.
					favorites.add(JSONUtil.fromJSON2(JSONUtil.toJSON(msg), MessageVO.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty result never touches the cache, so a failed request cannot clear stored
		// favourites. Any isUp other than the DONOT title, null included, leads to a save.
		if (!favorites.isEmpty() && !DeletedState.DONOT.title().equals(isUp)) {
			MessageService service = new MessageService(context);
			if (DeletedState.DROP.title().equals(isUp)) {
				// The table is emptied only after a non-empty page has arrived, just before the
				// new entries are inserted.
				service.dropMessage("t_message_favorite");
			}
			try {
				service.insertMessageFavorite(favorites);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return favorites;
	}

	@Override
	protected void onPostExecute(List<MessageVO> result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
