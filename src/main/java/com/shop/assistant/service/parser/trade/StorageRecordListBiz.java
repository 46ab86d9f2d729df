/*
 * Loads one page of stock-in history for the storage tab. The paging filter in the first execute
 * argument is posted as JSON. Each element of the reply's data list is re-serialized and parsed as
 * a Storage, and the list is handed to updateRecord on the UI thread.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryInPagingVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.trade.TabStorageActivity;
import com.shop.assistant.views.vo.trade.Storage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 获取入库历史
 */
public class StorageRecordListBiz extends AsyncTask<InventoryInPagingVO, String, List<Storage>>{

	 private TabStorageActivity context;
	 
	 public StorageRecordListBiz(TabStorageActivity context) {
		this.context = context;
	}
	@Override
	protected List<Storage> doInBackground(InventoryInPagingVO... params) {
		
		// Never null. An exception leaves whatever elements were parsed before it, possibly none,
		// and that list is still passed on.
		List<Storage> pagingResults = new ArrayList<Storage>();
		
		try {
			String jsons = JSONUtil.toJSON(params[0]);
			HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GETBYINVENTORYIN, jsons);
			String str = EntityUtils.toString(entity);
			CCKJVO<List<Storage>> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
			// The cast assumes data is a JSON array; anything else throws and is caught.
			List<?> list = (List<?>)cckjvo.getData();
			for (Object msg : list) {
				Storage result = JSONUtil.fromJSON(JSONUtil.toJSON(msg), Storage.class);
				pagingResults.add(result);
			}
			
		    return  pagingResults;
		    
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return pagingResults;
	}
	
	protected void onPostExecute(List<Storage> result) {
	    context.updateRecord(result);
	}
	

}
