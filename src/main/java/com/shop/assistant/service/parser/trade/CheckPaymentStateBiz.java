/*
 * Fetches one stock-out record by id on a background thread. It sends a form POST of the id and a
 * random token. The reply's data is rebuilt as an InventoryOut inside the same wrapper.
 * onPostExecute only calls super, so no screen is updated.
 */
package com.shop.assistant.service.parser.trade;

import android.content.Context;
import android.os.AsyncTask;

import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CheckPaymentStateBiz extends
		AsyncTask<String, String, CCKJVO<InventoryOut>> {
	/**
	 * Stored but never read in this class.
	 */
	@SuppressWarnings("unused")
	private Context context;

	public CheckPaymentStateBiz(Context context) {
		this.context = context;
	}

	@Override
	protected CCKJVO<InventoryOut> doInBackground(String... params) {
		CCKJVO<InventoryOut> cckjvo = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", params[0]));
		pairs.add(new BasicNameValuePair("token", Encrypt.getRandomCipher()));
		try {
			HttpEntity entity = HttpUtils.getEntityByPost(
					GlobalParameters.INVENTORY_GETBYID,pairs);
			String jsonStr = EntityUtils.toString(entity);
			cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			// Round-trips the untyped data through JSON to give it the InventoryOut type before
			// the wrapper is returned.
			cckjvo.setData(JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()),InventoryOut.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the request or first parse failed; if only the data conversion failed, the
		// wrapper comes back still holding untyped data.
		return cckjvo;
	}

	@Override
	protected void onPostExecute(CCKJVO<InventoryOut> result) {
		super.onPostExecute(result);
	}

}
