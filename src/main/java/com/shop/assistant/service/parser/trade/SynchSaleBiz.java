/*
 * Uploads a batch of sales in one request and reports the server state to a Handler. The whole
 * list from the constructor is posted as one JSON body, and the execute arguments are ignored.
 * onPostExecute sends a message carrying the same list and the state.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SynchSaleBiz extends AsyncTask<String, String, Integer> {

	private List<InventoryOutVO> sales;
	private Handler handler;
	
	public SynchSaleBiz(Handler handler,List<InventoryOutVO> sales) {
		this.handler = handler;
		this.sales = sales;
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Stays 0 if anything in the request or the parsing throws.
		int count = 0;

		try {
			String jsons = JSONUtil.toJSON(sales);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYOUTBATCHADD, jsons);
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
	    msg.obj = sales;
        msg.arg1 = result;
        handler.sendMessage(msg);
	}
	
	
}
