/*
 * Adds a goods catalog entry through CatalogMService.postAddCatalog on a worker thread. The CCKJVO
 * reply goes to AddGoodsCatalogM.updatecatalog on the UI thread.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.views.activity.goods.AddGoodsCatalogM;

public class AddGoodsCatalogParserBiz extends AsyncTask<CatalogM, String, CCKJVO<CatalogM>>{




    //1.上下文对象
    private AddGoodsCatalogM context;
    //2.构建方法
    public AddGoodsCatalogParserBiz(AddGoodsCatalogM context){
        this.context = context;
    }
    @Override
    protected CCKJVO<CatalogM> doInBackground(CatalogM... catalogMs) {
        // A service is built for each run with the activity as context; only the first CatalogM is
        // posted.
        CatalogMService cm = new CatalogMService(context);
        return cm.postAddCatalog(catalogMs[0]);
    }

    @Override
    protected void onPostExecute(CCKJVO<CatalogM> cckjvo) {
        super.onPostExecute(cckjvo);
        // The reply goes to the activity unchanged.
        context.updatecatalog(cckjvo);
    }
}
