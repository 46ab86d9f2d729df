/*
 * Uploads a stock-in record and marks it synchronized locally once the server accepts it. The
 * caller's InventoryInPagingResultVO gets a random token and is posted as JSON. On state 1,
 * StorageService.updateSynchState is called with the record's id. No result is handed back.
 */
package com.shop.assistant.service.parser.trade;

import android.content.Context;
import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryInPagingResultVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.trade.StorageService;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AddStorageBiz extends
		AsyncTask<InventoryInPagingResultVO, String, String> {
	private Context context;

	public AddStorageBiz(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(InventoryInPagingResultVO... params) {
		StorageService service = new StorageService(context);
		final InventoryInPagingResultVO vo = params[0];
		try {
			// The token is set on the caller's object itself, so the caller sees the token after
			// the task runs.
			vo.setToken(Encrypt.getRandomCipher());
			String jsons = JSONUtil.toJSON(vo);
			HttpEntity entity = HttpUtils.getEntityJson(
					GlobalParameters.INVENTORYINADD, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<?> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			int state = cckjvo.getState();
			// Any state other than 1, or any exception, leaves the local record unsynchronized.
			if (1 == state) {
				service.updateSynchState(vo.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always null, and no onPostExecute override reads it.
		return null;
	}

}
