/*
 * Adds more dishes to an existing order in the background and reports the server's state code. The
 * OrderVO is sent as JSON with GlobalParameters.ORDERDETAILBATCHADD, and the reply is parsed as a
 * CCKJVO. Its state is passed to saveSuccess on the PlacingCommodityInforActivity.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.PlacingCommodityInforActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 加菜
 * */
public class OrderAdditionalParserBiz  extends AsyncTask<OrderVO,String,Integer> {

    private PlacingCommodityInforActivity context;

    public OrderAdditionalParserBiz(PlacingCommodityInforActivity context){
        this.context=context;
    }

    @Override
    protected Integer doInBackground(OrderVO... params) {

       // This default of 0 is returned when anything throws, which saveSuccess cannot tell apart
       // from a server state of 0.
       int state = 0;

        try{

            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity result = HttpUtils.getEntityJson(GlobalParameters.ORDERDETAILBATCHADD, jsons);
            String jsonStr = EntityUtils.toString(result);
            CCKJVO<Order> cckjvo =  (CCKJVO<Order>) JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            state = cckjvo.getState();
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        context.saveSuccess(result);

    }
}
