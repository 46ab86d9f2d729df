/*
 * Sends a new store to the server on a background thread, stores what the server returns in the
 * local database, and reports the insert result to the activity. doInBackground posts the StoreVO
 * through StoreService, saves the returned store with StoreVODao and any catalog entries with
 * CatalogMService. onPostExecute then passes the result to AddStoreInfoActivity.AddStoreInfo on
 * the UI thread.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.db.store.StoreVODao;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.store.AddStoreInfoActivity;

import java.util.List;

public class AddStoreInfoParserBiz extends AsyncTask<StoreVO, String, Long> {
	private AddStoreInfoActivity context;

	public AddStoreInfoParserBiz(AddStoreInfoActivity context) {
		this.context = context;
	}

	@Override
	protected Long doInBackground(StoreVO... params) {
		StoreService storeService = new StoreService(context);
		CCKJVO<StoreVO> store = storeService.postStoreInfo(params[0]);
		// Stays 0 when the reply is null or has no data, so the activity gets 0 whenever nothing
		// was written locally.
		long localflag = 0l;
		if (store == null) {
			return localflag;
		} else {
			if (store != null && store.getData() != null) {
				StoreVODao storeVODao = new StoreVODao(context);
				//插入数据库本地
				 localflag = storeVODao.insertStoreInfoDb(store.getData());
			}
			// Catalog entries are saved whenever the returned store holds a non-empty list,
			// whatever value the store insert returned.
			if(store.getData() != null && store.getData().getCatalogMList()!=null&&store.getData().getCatalogMList().size()>0){
				List<CatalogM> catalogMs = store.getData().getCatalogMList();
				CatalogMService cms = new CatalogMService(context);
				cms.insertCategory(catalogMs);
			}
		}
		return localflag;
	}

	@Override
	protected void onPostExecute(Long result) {		
		context.AddStoreInfo(result);
		super.onPostExecute(result);
	}

}
