/*
 * Uploads a batch of stock-in records in one request and reports the server state to a Handler.
 * The whole list from the constructor is posted as one JSON body, and the execute arguments are
 * ignored. onPostExecute sends a message carrying the same list and the state.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.vo.trade.Storage;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SynchStorageBiz extends AsyncTask<String, String, Integer> {

	private List<Storage> storages;
	private Handler handler;
	
	public SynchStorageBiz(Handler handler,List<Storage> storages) {
		this.handler = handler;
		this.storages = storages;
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Stays 0 if anything in the request or the parsing throws.
		int count = 0;

		try {
			String jsons = JSONUtil.toJSON(storages);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYINBATCHADD, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<?> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			count = cckjvo.getState();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return count;
	}
	
	
	protected void onPostExecute(Integer result) {
	    super.onPostExecute(result);
	    Message msg = new Message();
        // Messages from this task use what 2, with the uploaded list in obj and the state in arg1.
        msg.what = 2;
	    msg.obj = storages;
        msg.arg1 = result;
        handler.sendMessage(msg);
	}
	
	
}
