/*
 * Deletes a whole order in the background and reports the reply through a Handler. The Order is
 * sent as JSON with GlobalParameters.ORDERDELETE, and the reply is parsed as a CCKJVO, or left
 * null on any failure. onPostExecute posts it as a message with what 10.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 删除点餐订单信息
 * */
public class DeleteOrderGoodsParserBiz extends
        AsyncTask<Order, String, CCKJVO<Order>> {

    private Handler handler;
    private int position;

    public DeleteOrderGoodsParserBiz(Handler handler,int position) {
        this.handler = handler;
        this.position = position;
    }

    /**
     * With this constructor, position keeps its int default of 0, so arg1 of the posted message is
     * 0.
     */
    public DeleteOrderGoodsParserBiz(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected CCKJVO<Order> doInBackground(Order... params) {

        CCKJVO<Order> cckjvo = null;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.ORDERDELETE,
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

        Message message = new Message();
        // Code 10 differs from the 0 and 1 used by the login and detail-delete tasks, so one
        // handler can tell the replies apart.
        message.what = 10;
        message.arg1=position;
        message.obj = result;
        handler.sendMessage(message);
    }

}
