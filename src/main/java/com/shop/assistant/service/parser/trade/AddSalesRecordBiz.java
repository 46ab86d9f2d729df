/*
 * Uploads one locally saved sale record and marks it synchronized when the server accepts it.
 * doInBackground loads the record by the id in params[0] through SaleService. It adds the current
 * store's name and a random token, then posts it as JSON. onPostExecute only calls super, so the
 * caller gets no result.
 */
package com.shop.assistant.service.parser.trade;

import android.content.Context;
import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.trade.SaleService;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AddSalesRecordBiz extends AsyncTask<String, String, CCKJVO<?>> {
	private Context context;

	public AddSalesRecordBiz(Context context) {
		this.context = context;
	}

	@Override
	protected CCKJVO<?> doInBackground(String... params) {
		SaleService service = new SaleService(context);
		final InventoryOutVO record = service.getInventoryOut(params[0]);
		// These lines run before the try, so a null record or a null BaseApplication.STORE throws
		// without being caught here.
		record.setStoreName(BaseApplication.STORE.getName());
		record.setToken(Encrypt.getRandomCipher());
		CCKJVO<?> cckjvo = null;
		try {
			String jsons = JSONUtil.toJSON(record);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.INVENTORYOUTADD, jsons);
			String str = EntityUtils.toString(entity);
			cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			int state = cckjvo.getState();
			// Only state 1 counts as accepted; any other state leaves the record unsynchronized
			// locally.
			if (1 == state) {
				// updateSynchState takes a list, so the single record is wrapped in an anonymous
				// ArrayList holding just that record.
				service.updateSynchState(new ArrayList<InventoryOutVO>() {
					{
						add(record);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			cckjvo = null;
		}
		return cckjvo;
	}

	@Override
	protected void onPostExecute(CCKJVO<?> result) {
		super.onPostExecute(result);
	}

}
