/*
 * Deletes a catalog entry through CatalogMService.postDeleteCatalog on a worker thread. The reply
 * goes to TwoGoodscategoryActivty.deletecatalogInfo on the UI thread.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.views.activity.goods.TwoGoodscategoryActivty;

public class DeletetwoCatalogParserBiz extends AsyncTask<CatalogM, String, CCKJVO<CatalogM>> {

    /**
     * Serves both as the service's context and as the receiver of the result.
     */
    private TwoGoodscategoryActivty tacontext;
    //2.构建方法
    public DeletetwoCatalogParserBiz(TwoGoodscategoryActivty tacontext){
        this.tacontext = tacontext;
    }

    @Override
    protected CCKJVO<CatalogM> doInBackground(CatalogM... params) {
        CatalogMService cs = new CatalogMService(tacontext);
        // Only params[0] is sent; the service call matches DeleteCatalogParserBiz.
        return cs.postDeleteCatalog(params[0]);
    }

    @Override
    protected void onPostExecute(CCKJVO<CatalogM> cckjvo) {
        super.onPostExecute(cckjvo);
        tacontext.deletecatalogInfo(cckjvo);
    }
}
