/*
 * Fetches a single order in the background and passes it to the goods information screen. The
 * Order is sent as JSON with GlobalParameters.GETORDERBYID, and the reply's data is converted to
 * an Order. That Order, or null if any step throws, is handed to SingleOrderVoSum on the UI
 * thread.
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
 * 根据Order获取订单
 * */
public class GetSingleOrderGoodsSumParserBiz extends
        AsyncTask<Order, String, Order> {

    private PlacingGoodsInforActivity context;

    public GetSingleOrderGoodsSumParserBiz(PlacingGoodsInforActivity context) {
        this.context = context;
    }

    @Override
    protected Order doInBackground(Order... params) {

        // Holds an Order despite its name, and stays null unless every step succeeds.
        Order orderVO = null;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.GETORDERBYID,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<Order> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            // A round trip through JSON turns the untyped data of the raw CCKJVO into an Order.
            orderVO = JSONUtil.fromJSON2(JSONUtil.toJSON(cckjvo.getData()), Order.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderVO;
    }

    @Override
    protected void onPostExecute(Order result) {
        super.onPostExecute(result);
        context.SingleOrderVoSum(result);
    }

}
