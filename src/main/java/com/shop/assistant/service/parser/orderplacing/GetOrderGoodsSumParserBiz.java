/*
 * Fetches the summary of an order in the background and passes it to the order list screen. The
 * OrderVO is sent as JSON with GlobalParameters.GETBYORDERSUM, the reply is parsed as a CCKJVO,
 * and its data is converted to an OrderVO. onPostExecute gives that object, or null on any
 * failure, to getSum.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.OrderPlacingActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 根据订单编号获取所有订单信息
 * */
public class GetOrderGoodsSumParserBiz extends
        AsyncTask<OrderVO, String, OrderVO> {

    private OrderPlacingActivity context;

    public GetOrderGoodsSumParserBiz(OrderPlacingActivity context) {
        this.context = context;
    }

    @Override
    protected OrderVO doInBackground(OrderVO... params) {

        OrderVO orderVO = null;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.GETBYORDERSUM,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<OrderVO> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            // fromJSON only knows the raw CCKJVO class, so data is written back to JSON and read
            // again with fromJSON2 to get a typed OrderVO.
            orderVO = JSONUtil.fromJSON2(JSONUtil.toJSON(cckjvo.getData()), OrderVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderVO;
    }

    @Override
    protected void onPostExecute(OrderVO result) {
        super.onPostExecute(result);
        context.getSum(result);
    }

}
