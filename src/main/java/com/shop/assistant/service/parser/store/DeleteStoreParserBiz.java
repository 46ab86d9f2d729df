/*
 * Deletes a store off the UI thread by passing the first string parameter to
 * StoreService.deleteStoreInfo. The reply wrapper is handed unchanged to
 * StoreInforActivity.deleteStoreItems.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.store.StoreInforActivity;

public class DeleteStoreParserBiz extends
		AsyncTask<String, String, CCKJVO<Store>> {
	private StoreInforActivity context;
	public DeleteStoreParserBiz(StoreInforActivity context) {
		this.context = context;
	}

	@Override
	protected CCKJVO<Store> doInBackground(String... params) {
		StoreService storeService = new StoreService(context);
		CCKJVO<Store> stores = storeService.deleteStoreInfo(params[0]);
		return stores;
	}

	@Override
	protected void onPostExecute(CCKJVO<Store> result) {
		// Nothing is checked here, so deleteStoreItems receives whatever deleteStoreInfo returned.
		context.deleteStoreItems(result);	
		super.onPostExecute(result);
	}
}
