/*
 * Fetches stock-in statistics for the filter in the first execute argument and passes them to the
 * storage tab. The argument is posted as JSON. The reply's untyped data is re-serialized and
 * parsed as a SalesVO, the same result type the sale statistics use.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.InventoryIn;
import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.SalesVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.trade.TabStorageActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 获取入库统计
 */
public class StorageStatisticsBiz extends AsyncTask<InventoryIn, String, SalesVO>{

	private TabStorageActivity context;
	
	public StorageStatisticsBiz(TabStorageActivity context) {
		this.context = context;
	}
	
	@Override
	protected SalesVO doInBackground(InventoryIn... params) {
		
		// If an exception occurs before the parse finishes, this empty object is what reaches
		// updateStatistics. The activity then gets an empty SalesVO rather than null or a message.
		SalesVO out = new SalesVO();
		 
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYINSTATISTICS, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<InventoryOut> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			out = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), SalesVO.class);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return out;
	}

	protected void onPostExecute(SalesVO result) {
	    //在入库记录页面展示出来
	    context.updateStatistics(result);
	}
	

}
