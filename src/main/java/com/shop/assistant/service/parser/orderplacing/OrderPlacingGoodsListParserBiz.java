/*
 * Queries commodities matching a condition in the background for a list view. The Commodity is
 * sent as JSON with GlobalParameters.GETPLACINGORDERCOMMODITYLIST, and each element of the reply's
 * data is converted to a Commodity. onPostExecute calls update on the PlacingGooodsListActivity
 * with the list and the optional scanResult.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.PlacingGooodsListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 条件查询商品信息（listview显示）
 * */
public class OrderPlacingGoodsListParserBiz extends AsyncTask<Commodity, String, List<Commodity>> {

    private PlacingGooodsListActivity context;
    /**
     * Carried through unchanged to update, and null when the one-argument constructor is used.
     */
    private String scanResult;

    public OrderPlacingGoodsListParserBiz(PlacingGooodsListActivity context,
                                          String scanResult) {
        this.context = context;
        this.scanResult = scanResult;
    }

    public OrderPlacingGoodsListParserBiz(PlacingGooodsListActivity context) {
        this.context = context;
    }

    @Override
    protected List<Commodity> doInBackground(Commodity... params) {
        List<Commodity> CommodityList = new ArrayList<Commodity>();
        CCKJVO<List<Commodity>> cckjvo;
        Commodity vo = params[0];
        try {
            String jsons = JSONUtil.toJSON(vo);
            HttpEntity entity = HttpUtils
                    .getEntityJson(
                            GlobalParameters.GETPLACINGORDERCOMMODITYLIST,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<Commodity> list = cckjvo.getData();

            // State 0 gives null rather than an empty list; otherwise an empty data list gives an
            // empty result.
            if (cckjvo.getState() == 0) {
                CommodityList=null;
            } else {
                // Each untyped element is written to JSON and read back as a Commodity, so three
                // elements in the reply give three Commodity objects.
                for (Object msg : list) {
                    Commodity message = JSONUtil.fromJSON2(
                            JSONUtil.toJSON(msg), Commodity.class);
                    CommodityList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null on any failure, even if some items were already added.
            CommodityList = null;
        }

        return CommodityList;
    }

    @Override
    protected void onPostExecute(List<Commodity> result) {
        super.onPostExecute(result);
        context.update(result, scanResult);

    }

}
