/*
 * Submits an order in the background and hands the server reply to the placing screen. The Order
 * is serialized to JSON and passed with GlobalParameters.ORDERSUBMIT to HttpUtils.getEntityJson,
 * and the reply text is parsed as a CCKJVO. On the UI thread, onPostExecute passes that reply to
 * commitOrder on the PlacingGoodsInforActivity given to the constructor, or passes null after any
 * failure.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.PlacingGoodsInforActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 提交订单
 * */
public class CommitOrderGoodsParserBiz  extends
        AsyncTask<Order, String, CCKJVO<Order>> {

    private PlacingGoodsInforActivity context;

    public CommitOrderGoodsParserBiz(PlacingGoodsInforActivity context) {
        this.context = context;

    }

    @Override
    protected CCKJVO<Order> doInBackground(Order... params) {

        // Stays null if any step below throws, so commitOrder receives null in that case.
        CCKJVO<Order> cckjvo = null;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.ORDERSUBMIT,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = (CCKJVO<Order>) JSONUtil.fromJSON(jsonStr, CCKJVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<Order> result) {
        super.onPostExecute(result);
        context.commitOrder(result);
    }
}
