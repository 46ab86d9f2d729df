/*
 * Sends edited store details to the server through StoreService.UpdateStoreInfo on a background
 * thread. The reply wrapper goes unchanged to UpdataStoreInfoActivity.UpdataStoreInfor.
 */
package com.shop.assistant.service.parser.store;

import android.os.AsyncTask;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.store.UpdataStoreInfoActivity;

public class UpdataStoreParserBiz extends
		AsyncTask<Store, String, CCKJVO<Store>> {

	private UpdataStoreInfoActivity context;

	public UpdataStoreParserBiz(UpdataStoreInfoActivity context) {
		this.context = context;
	}

	@Override
	protected CCKJVO<Store> doInBackground(Store... params) {
		StoreService storeService = new StoreService(context);
		CCKJVO<Store> stores = storeService.UpdateStoreInfo(params[0]);
		return stores;
	}

	@Override
	protected void onPostExecute(CCKJVO<Store> result) {
		super.onPostExecute(result);
		// Runs on the UI thread, so the activity can update its views directly from the result.
		context.UpdataStoreInfor(result);
	}
}
