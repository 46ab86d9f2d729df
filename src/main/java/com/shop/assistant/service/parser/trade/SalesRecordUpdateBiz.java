/*
 * Deletes one sale record on the server off the UI thread, then deletes it locally and reports to
 * the sale tab. The request is built from the constructor's id, so the execute arguments are never
 * read. onPostExecute picks a local path by the returned state and passes the possibly changed
 * result and the id to updateSale.
 */
package com.shop.assistant.service.parser.trade;

import android.os.AsyncTask;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.trade.TabSaleActivity;
import com.shop.assistant.views.vo.trade.Sale;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 删除销售记录
 */
public class SalesRecordUpdateBiz extends AsyncTask<InventoryOut, String, Integer>{

	private TabSaleActivity context;
	private Sale sale;
	private String id;

	public SalesRecordUpdateBiz(TabSaleActivity context,Sale sale,String id) {
		this.context = context;
		this.sale = sale;
		this.id = id;
	}
	
	@Override
	protected Integer doInBackground(InventoryOut... params) {
		
		InventoryOut vo = new InventoryOut();
		vo.setId(id);
		vo.setOpType(OperationType.DELETE.value());
		vo.setToken(Encrypt.getRandomCipher());
		
		//1:删除失败，0表示删除成功
		int state = 1;
		// With no network, or on any exception, the state keeps its default of 1, so the non-zero
		// branch runs in onPostExecute.
		try {
			if(NetworkUtil.isNetworkAvailable(context)){
				String jsons = JSONUtil.toJSON(vo);
				HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.INVENTORYOUTUPDATE, jsons);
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
	    SaleService service = new SaleService(context);
	    // Example: the server returns 0 and the local delete reports 1 row, so 1 is passed to
	    // updateSale; if it reports 0 rows, 0 is passed.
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
