/*
 * Asks the server for a short URL for a message on a background thread. The result is passed to
 * AddSMSActivity.updateShortUrl.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.info.Message;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.info.AddSMSActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class PosterShortUrlParserBiz extends AsyncTask<Message, String, String> {
	private AddSMSActivity context;

	public PosterShortUrlParserBiz(AddSMSActivity context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Message... params) {
		// Stays empty if the request or parse throws, so updateShortUrl then gets "" rather than
		// null; a reply whose data is null still yields null.
		String url = "";
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.POSTERSHORTURL, jsons);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<String> cckjvo = JSONUtil.fromJSON(jsonStr,
					CCKJVO.class);  
			url = cckjvo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		context.updateShortUrl(result);
	}

}
