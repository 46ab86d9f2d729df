/*
 * Fetches sales statistics for the filter in the first execute argument and shows them on the sale
 * tab. The argument is posted as JSON and the reply's data becomes a SalesVO. onPostExecute either
 * passes that to updateStatistics or, when it is null, shows a short failure message instead.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.SalesVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.trade.TabSaleActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 获取销售统计
 */
public class SalesStatisticsBiz extends AsyncTask<InventoryOut, String, SalesVO>{

	private TabSaleActivity context;
	
	public SalesStatisticsBiz(TabSaleActivity context) {
		this.context = context;
	}
	
	@Override
	protected SalesVO doInBackground(InventoryOut... params) {
		
		// Every path reassigns this, either to the parsed value or to null, so this empty object
		// is never returned.
		SalesVO out = new SalesVO();
		 
		try {
			// Calling execute with no argument throws here and is caught, which gives null.
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYOUTSALES, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<InventoryOut> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			// data arrives untyped, so it is turned back into JSON and parsed as SalesVO. On any
			// failure null is returned.
			out = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), SalesVO.class);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			out = null;
		}

		return out;
	}

	protected void onPostExecute(SalesVO result) {
	    if (result == null) {
	        DialogBoxUtils.showMsgShort(context, "获取销售统计失败");
	        return;
	    }
	    //在销售记录页面展示出来
	    context.updateStatistics(result);
	}
	

}
