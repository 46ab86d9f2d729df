/*
 * Fetches a page of poster messages for a store on a background thread and gives them to
 * PosterActivity. The StoreVO is sent as JSON to the poster paging endpoint. Each element of the
 * reply's data is rebuilt as a Message, and the resulting list is passed to update on the UI
 * thread.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.info.Message;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.store.PosterActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class PosterParserBiz extends AsyncTask<StoreVO, String, List<Message>> {
	private PosterActivity context;

	public PosterParserBiz(PosterActivity context) {
		this.context = context;
	}

	@Override
	protected List<Message> doInBackground(StoreVO... params) {
		// Returned even on failure, so update never receives null; after an exception it holds the
		// messages converted so far, often none.
		List<Message> message = new ArrayList<Message>();
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.POSTERBYSTOREIDPAGING, jsons);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<List<Message>> cckjvo = JSONUtil.fromJSON(jsonStr,
					CCKJVO.class);
			List<Message> list = cckjvo.getData();
			// Parsing with the raw CCKJVO.class gives untyped elements, so each one is written
			// back to JSON and parsed again as a Message.
			for (Object msg : list) {
				Message mes = JSONUtil.fromJSON2(JSONUtil.toJSON(msg),
						Message.class);
				message.add(mes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onPostExecute(List<Message> result) {
		super.onPostExecute(result);
		context.update(result);
	}

}
