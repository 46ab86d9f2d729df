/*
 * Loads commodities through GoodsService on a worker thread. Based on the request's page index, it
 * routes them either to TabInventoryActivity's print list or to its normal list. It then closes
 * the progress dialog it was given.
 */
package com.shop.assistant.service.parser.goods;

import android.app.Dialog;
import android.os.AsyncTask;

import com.brivavan.model.po.store.Commodity;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.views.activity.goods.TabInventoryActivity;

import java.util.List;

public class InventoryParserBiz extends AsyncTask<Commodity, String, List<Commodity>>{

    //1.上下文对象
    private TabInventoryActivity context;
    /**
     * Optional; when null there is nothing to dismiss.
     */
    private Dialog dialog;
    /**
     * Copied from the request in doInBackground so that onPostExecute can choose the target list.
     */
    private int pageIndex;

    //2.构建方法
    public InventoryParserBiz(TabInventoryActivity context, Dialog dialog){
        this.context = context;
        this.dialog = dialog;
    }

    //3.执行比方法
    @Override
    protected List<Commodity> doInBackground(Commodity... params) {
        GoodsService service = new GoodsService(context);
        // Saved here because onPostExecute receives only the result list, not the request.
        pageIndex=params[0].getPageIndex();
        List<Commodity> commoditys = service.getCommoditys(params[0]);
        return commoditys;
    }
    @Override
    protected void onPostExecute(List<Commodity> result) {
        super.onPostExecute(result);
        // pageIndex -1 marks a request for the print list
        if(-1 == pageIndex ){
            context.upPrintCommoditys(result);
        }else {
            context.updateCommoditys(result);
        }
        // Dismissed only after the list is handed over, so it stays up while the activity updates.
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
