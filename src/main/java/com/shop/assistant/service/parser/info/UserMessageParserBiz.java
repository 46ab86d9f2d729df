/*
 * Builds the paging request for the current user and fetches a page of messages in the background,
 * converting each to MessageListVO. It optionally updates the local message table, then passes the
 * list to TabMessageActivity.update on the main thread.
 */
package com.shop.assistant.service.parser.info;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageListPagingVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.DeletedState;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.info.MessageService;
import com.shop.assistant.views.activity.info.TabMessageActivity;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 消息列表: 参数依次为 url, tag("prev"/"next"/""), 时间(毫秒, 或 "null"), isUp(DeletedState 的 title)。
 * 取回的消息按 isUp 存入本地缓存 t_message: 清空 先删除已同步的再保存, 更新 直接保存, 不删除 不改动缓存。
 */
public class UserMessageParserBiz extends AsyncTask<String, String, List<MessageListVO>> {

	private TabMessageActivity context;

	public UserMessageParserBiz(TabMessageActivity context) {
		this.context = context;
	}

	@Override
	protected List<MessageListVO> doInBackground(String... params) {
		List<MessageListVO> messages = new ArrayList<MessageListVO>();
		MessageListPagingVO paging = new MessageListPagingVO();
		paging.setId(BaseApplication.USER_ID);
		// The id comes from BaseApplication.USER_ID, and a new token is generated for each run.
		paging.setToken(Encrypt.getRandomCipher());
		// An empty tag is left unset on the paging object instead of being sent as "".
		if (params[1] != null && !"".equals(params[1]))
			paging.setTag(params[1]);
		// Both real null and the literal "null" leave the date unset. A digit string such as
		// "1234" parses to a Long; any other text throws NumberFormatException here, outside the
		// try.
		if (params[2] != null && !"null".equals(params[2]))
			paging.setDate(Long.valueOf(params[2]));
		try {
			HttpEntity entity = HttpUtils.getEntityJson(params[0], JSONUtil.toJSON(paging));
			String jsonStr = EntityUtils.toString(entity, "UTF-8");
			CCKJVO<List<MessageListVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			if (cckjvo.getState() == 1 && cckjvo.getData() != null) {
				for (Object msg : cckjvo.getData()) {
					messages.add(JSONUtil.fromJSON2(JSONUtil.toJSON(msg), MessageListVO.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String isUp = params[3];
		// An empty list leaves the cache untouched. Every isUp value except the DONOT title saves,
		// and DROP clears first.
		if (!messages.isEmpty() && !DeletedState.DONOT.title().equals(isUp)) {
			MessageService service = new MessageService(context);
			if (DeletedState.DROP.title().equals(isUp)) {
				// dropMessage and insert are not inside a try here, so a storage exception escapes
				// doInBackground.
				service.dropMessage("t_message");
			}
			service.insert(messages);
		}
		return messages;
	}

	@Override
	protected void onPostExecute(List<MessageListVO> result) {
		super.onPostExecute(result);
		// On failure this is an empty list, never null, so update can iterate it directly.
		context.update(result);
	}
}
