/*
 * Fetches the stores of the user id in params[1] from the server and posts the list to a Handler.
 * params[0] is not read. doInBackground sends a JSON User with a random token to the store-list
 * endpoint and converts each data element to a StoreVO. onPostExecute wraps the list in an
 * android.os.Message for the handler.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class StoreParserBiz extends AsyncTask<String, String, List<StoreVO>> {
	private Handler handler;

	public StoreParserBiz(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected List<StoreVO> doInBackground(String... params) {
		List<StoreVO> storeVOs = new ArrayList<StoreVO>();
		try {
			User user = new User();
			user.setId(params[1]);
			user.setToken(Encrypt.getRandomCipher());
			String jsons = JSONUtil.toJSON(user);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.BASE_GET_STORELIST,jsons);
			String jsonStr = EntityUtils.toString(entity);
			// A null body skips parsing and yields an empty list, which the handler cannot tell
			// apart from a server reply with no stores.
			if (jsonStr != null) {
				CCKJVO<List<StoreVO>> cckjvo = JSONUtil.fromJSON(jsonStr,
						CCKJVO.class);
				List<StoreVO> list = cckjvo.getData();
				for (Object store : list) {
					// Each untyped element from the raw-class parse is turned back into JSON and
					// parsed again as a StoreVO.
					StoreVO storeVO = JSONUtil.fromJSON(JSONUtil.toJSON(store),
							StoreVO.class);
					storeVOs.add(storeVO);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null tells the handler that the list could not be had
			return null;
		}
		return storeVOs;
	}

	@Override
	protected void onPostExecute(List<StoreVO> storeVOs) {
		super.onPostExecute(storeVOs);
		Message msg = new Message();
		// The handler must match what 3. msg.obj holds the list, null if the request or parsing
		// failed.
		msg.what = 3;
		msg.obj = storeVOs;
		// The message is delivered on the thread that owns the handler, not necessarily the UI
		// thread.
		handler.sendMessage(msg);
	}

}
