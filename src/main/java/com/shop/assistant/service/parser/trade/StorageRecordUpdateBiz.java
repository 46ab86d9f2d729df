/*
 * Deletes one stock-in record on the server off the UI thread, then deletes it locally and reports
 * to the storage tab. The request is built from the constructor's id, so the execute arguments are
 * never read. onPostExecute chooses a local path by the returned state and passes the possibly
 * changed result and the id to updateSale.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.trade.InventoryIn;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.trade.TabStorageActivity;
import com.shop.assistant.views.vo.trade.Storage;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 删除入库记录
 */
public class StorageRecordUpdateBiz extends AsyncTask<InventoryIn, String, Integer>{

	private TabStorageActivity context;
	/**
	 * Holds a Storage. It is only checked for null, in the branch taken when the state is not 0.
	 */
	private Storage sale;
	private String id;

	public StorageRecordUpdateBiz(TabStorageActivity context,Storage sale,String id) {
		this.context = context;
		this.sale = sale;
		this.id = id;
	}
	
	@Override
	protected Integer doInBackground(InventoryIn... params) {
		
		InventoryIn vo = new InventoryIn();
		vo.setId(id);
		vo.setOpType(OperationType.DELETE.value());
		vo.setToken(Encrypt.getRandomCipher());
		
		//0:删除失败，1表示删除成功
		int state = 0;
		// With no network, or on any exception, the state stays 0, which is the value the branch
		// in onPostExecute tests for.
		try {
			if(NetworkUtil.isNetworkAvailable(context)){
				String jsons = JSONUtil.toJSON(vo);
				HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYINUPDATE, jsons);
				String str = EntityUtils.toString(entity);
				CCKJVO<String> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
				state = cckjvo.getState();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return state;
	}

	protected void onPostExecute(Integer result) {
	    super.onPostExecute(result);
	    StorageService service = new StorageService(context);
	    // Example: offline, the state is 0, the local delete removes 1 row, so 1 is passed to
	    // updateSale.
	    if(result==0){
	    	int count =service.delteSales(id);
	    	if(count!=0){
	    		result =1;
	    	}
	    }else{
	    	if(sale!=null){
	    		//标记为已删除
	    	    service.delteSales(id);
	    	}
	    }
	    context.updateSale(result,id);
	    
	}
	

}
