/*
 * Fetches the latest app version string from the server on a worker thread. It passes that string,
 * with the firstLoding flag given at construction, to AboutUSActivity.update on the UI thread.
 */
package com.shop.assistant.service.parser.nonewver;

import android.os.AsyncTask;

import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.about.AboutUSActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AppViersionParserBiz extends AsyncTask<String, Void, String> {
	private AboutUSActivity content;
	private boolean firstLoding;

	public AppViersionParserBiz(AboutUSActivity content, boolean firstLoding) {
		super();
		this.content = content;
		this.firstLoding = firstLoding;
	}

	@Override
	protected String doInBackground(String... params) {
		String vierSion = "";
		try {
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GETAPPVERSION, "");
			String jsonStr = EntityUtils.toString(entity);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A missing appViersion key or a non-string value throws, and the catch then leaves
			// vierSion as the empty string. A network failure also ends with update receiving that
			// empty string.
			vierSion = (String) jsonObject.get("appViersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vierSion;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		content.update(result, firstLoding);
	}
}
