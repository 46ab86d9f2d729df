/*
 * Loads a page of orders in the background and passes them to the order list screen. The OrderVO,
 * used as the query, is sent as JSON with GlobalParameters.GETBYORDERLSTPAGING, and each element
 * of the reply's data becomes an OrderVO. onPostExecute then calls update with the list.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.OrderPlacingActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 点餐订单列表
 * */
public class OrderPlacingListParserBiz extends AsyncTask<OrderVO, String, List<OrderVO>> {

    private OrderPlacingActivity context;

    public OrderPlacingListParserBiz(OrderPlacingActivity context) {
        this.context = context;
    }

    @Override
    protected List<OrderVO> doInBackground(OrderVO... params) {
        List<OrderVO> OrderList = new ArrayList<OrderVO>();
        CCKJVO<List<OrderVO>> cckjvo;
        OrderVO vo = params[0];
        try {
            String jsons = JSONUtil.toJSON(vo);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.GETBYORDERLSTPAGING,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<OrderVO> list = cckjvo.getData();

            // Server state 0 maps to null, the same value a failed request produces, so update
            // cannot tell them apart; a nonzero state with no data gives an empty list.
            if (cckjvo.getState() == 0) {
                OrderList=null;
            } else {
                for (Object msg : list) {
                    // A round trip through JSON is used because the raw CCKJVO parse leaves the
                    // elements untyped.
                    OrderVO message = JSONUtil.fromJSON2(
                            JSONUtil.toJSON(msg), OrderVO.class);
                    OrderList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OrderList = null;
        }

        return OrderList;
    }

    @Override
    protected void onPostExecute(List<OrderVO> result) {
        super.onPostExecute(result);
        context.update(result);

    }

}
