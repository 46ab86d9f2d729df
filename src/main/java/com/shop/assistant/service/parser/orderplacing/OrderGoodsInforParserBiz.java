/*
 * Loads the detail lines of an order in the background and hands them to the goods information
 * screen. The OrderDetailVO is sent as JSON with GlobalParameters.GETBYORDERDEATILLSTPAGING, the
 * reply is parsed as a CCKJVO, and each element of its data is converted to an OrderDetailVO.
 * onPostExecute passes the resulting list to update.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderDetailVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.PlacingGoodsInforActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 根据订单编号批量查询订单详细表信息
 * */
public class OrderGoodsInforParserBiz extends AsyncTask<OrderDetailVO, String, List<OrderDetailVO>> {

    private PlacingGoodsInforActivity context;

    public OrderGoodsInforParserBiz(PlacingGoodsInforActivity context) {
        this.context = context;
    }

    @Override
    protected List<OrderDetailVO> doInBackground(OrderDetailVO... params) {
        List<OrderDetailVO> orderDetailVO = new ArrayList<OrderDetailVO>();
        CCKJVO<List<OrderDetailVO>> cckjvo;
        OrderDetailVO vo = params[0];
        try {
            String jsons = JSONUtil.toJSON(vo);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.GETBYORDERDEATILLSTPAGING,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<OrderDetailVO> list = cckjvo.getData();

            // A state of 0 yields null, not an empty list, while a nonzero state with empty data
            // yields an empty list, so update sees null, empty or filled.
            if (cckjvo.getState() == 0) {
                orderDetailVO=null;
            } else {
                // Elements of the raw CCKJVO data are untyped, so each is written to JSON and read
                // back as an OrderDetailVO; two elements give a list of two.
                for (Object msg : list) {
                    OrderDetailVO message = JSONUtil.fromJSON2(
                            JSONUtil.toJSON(msg), OrderDetailVO.class);
                    orderDetailVO.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, even one partway through the loop, discards the rows already
            // converted and returns null.
            orderDetailVO = null;
        }

        return orderDetailVO;
    }

    @Override
    protected void onPostExecute(List<OrderDetailVO> result) {
        super.onPostExecute(result);
        context.update(result);
    }

}
