/*
 * Deletes a catalog entry through CatalogMService.postDeleteCatalog on a worker thread. The reply
 * goes to choseTopCategoryActivty.deletecatalogInfo on the UI thread.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.views.activity.goods.choseTopCategoryActivty;

public class DeleteCatalogParserBiz extends AsyncTask<CatalogM, String, CCKJVO<CatalogM>>{




    //1.上下文对象
    private choseTopCategoryActivty context;
    //2.构建方法
    public DeleteCatalogParserBiz(choseTopCategoryActivty context){
        this.context = context;
    }

    @Override
    protected CCKJVO<CatalogM> doInBackground(CatalogM... params) {
        // This is the same service call as in DeletetwoCatalogParserBiz. The two tasks differ only
        // in which activity receives the result.
        CatalogMService cs = new CatalogMService(context);
        return cs.postDeleteCatalog(params[0]);
    }

    @Override
    protected void onPostExecute(CCKJVO<CatalogM> cckjvo) {
        super.onPostExecute(cckjvo);
        // Only the first CatalogM was sent, so this reply covers a single entry.
        context.deletecatalogInfo(cckjvo);
    }
}
