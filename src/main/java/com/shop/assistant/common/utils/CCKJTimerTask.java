/*
 * Counts server messages newer than the newest locally cached one. getNotReadNumber reads that
 * entry on the caller's thread, then a worker thread asks the server and reports the count to a
 * Handler. countNotRead turns each failure path into 0, so the handler still gets a count when the
 * request fails.
 */
package com.shop.assistant.common.utils;

import android.content.Context;
import android.os.Handler;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageListPagingVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.db.info.MessageDao;
import com.shop.assistant.views.vo.info.MessageListVO;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 未读消息数：服务器上比本地缓存中最新一条更新的消息条数
 */
public class CCKJTimerTask {

	/**
	 * 先读出本地缓存中最新的一条（此后的刷新不影响比较），再在后台查询，完成后向 handler 发送 what=1，arg1 为未读条数（查不到时为 0）
	 */
	public static void getNotReadNumber(final Context context, final Handler handler) {
		// The database read runs on the calling thread; only the network call moves to the worker.
		final List<MessageListVO> newest = new MessageDao(context).getMessages(0, 1);
		new Thread() {
			public void run() {
				// Sends what=1, arg1=count, arg2=0; the Handler processes it on its own Looper
				// thread, not on this worker.
				handler.sendMessage(handler.obtainMessage(1, countNotRead(context, newest), 0));
			}
		}.start();
	}

	private static int countNotRead(Context context, List<MessageListVO> newest) {
		// With no logged-in user or no network, the result is 0 and no request is made.
		if (BaseApplication.USER_ID == null || !NetworkUtil.isNetworkAvailable(context)) {
			return 0;
		}
		try {
			// An empty local cache also yields 0, so without a reference message nothing is
			// counted.
			if (newest.isEmpty() || newest.get(0).getSendTime() == null) {
				return 0;
			}
			MessageListPagingVO paging = new MessageListPagingVO();
			paging.setId(BaseApplication.USER_ID);
			paging.setToken(Encrypt.getRandomCipher());
			paging.setTag("prev");
			// The reference point is sent as the newest send time in epoch milliseconds, with tag
			// "prev" and a fresh token.
			paging.setDate(newest.get(0).getSendTime().getTime());
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MESSAGELISTPAG_URL,
					JSONUtil.toJSON(paging));
			CCKJVO<?> vo = JSONUtil.fromJSON(EntityUtils.toString(entity, "UTF-8"), CCKJVO.class);
			// The count is the size of the returned data list; a failed state or non-list data
			// falls through to 0.
			if (vo.getState() == StateType.SUCCESS.value() && vo.getData() instanceof List) {
				return ((List<?>) vo.getData()).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
