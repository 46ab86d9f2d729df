/*
 * Loads the detail lines of one stock-in record for the storage detail screen. The record id,
 * taken from the first execute argument, is posted as the form field inventoryInId. Each element
 * of the reply's untyped data list is turned back into JSON and parsed as an InventoryInDetailVO.
 * The list is then handed to update on the UI thread.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.trade.TabStorageDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 获取明细
 */
public class StorageRecordDetailBiz extends AsyncTask<String, String, List<InventoryInDetailVO>>{
	
	private TabStorageDetailActivity context;
	public StorageRecordDetailBiz(TabStorageDetailActivity context) {
		super();
		this.context = context;
	}
	
	@Override
	protected List<InventoryInDetailVO> doInBackground(String... params) {
		
		// Never null. On failure the caller gets the elements parsed before the exception, so the
		// list may be empty or partial.
		List<InventoryInDetailVO> details = new ArrayList<InventoryInDetailVO>();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String id = params[0];
		pairs.add(new BasicNameValuePair("inventoryInId", id));
		try {
			HttpEntity entity = HttpUtils.getEntityByPost(GlobalParameters.GETBYINVENTORYINID,pairs);
			String jsonStr = EntityUtils.toString(entity);
			CCKJVO<List<InventoryInDetailVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
			List<?> list = (List<?>)cckjvo.getData();
			// A null data field throws here and is caught, which leaves the list empty.
			for (Object msg : list) {
				InventoryInDetailVO detail = JSONUtil.fromJSON(JSONUtil.toJSON(msg),InventoryInDetailVO.class);
				details.add(detail);
				
			}

			return details;
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return details;
	}

	protected void onPostExecute(List<InventoryInDetailVO> result) {
	    super.onPostExecute(result);
	    context.update(result);
	}
	
}
