/*
 * Deletes order detail rows by commodity in the background and reports back through a Handler
 * instead of calling an activity directly. The OrderDetailVO is sent as JSON with
 * GlobalParameters.DELORDERDETAILBYCOMMONDITYID, and the reply is parsed as a CCKJVO.
 * onPostExecute then posts a message carrying that reply and the list position given to the
 * constructor.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderDetailVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 按商品ID删除订单明细
 * */
public class DeleteGoodsParserBiz extends
        AsyncTask<OrderDetailVO, String, CCKJVO<OrderDetailVO>> {

    private Handler handler;

    /**
     * Row index echoed back in arg1 so the handler can tell which item the reply belongs to.
     */
    private int position;

    public DeleteGoodsParserBiz(Handler handler,int position) {
        this.handler = handler;
        this.position = position;
    }


    @Override
    protected CCKJVO<OrderDetailVO> doInBackground(OrderDetailVO... params) {

        CCKJVO<OrderDetailVO> cckjvo = null;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils
                    .getEntityJson(
                            GlobalParameters.DELORDERDETAILBYCOMMONDITYID,
                            jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = (CCKJVO<OrderDetailVO>) JSONUtil.fromJSON(jsonStr,
                    CCKJVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<OrderDetailVO> result) {
        super.onPostExecute(result);

        Message message = new Message();
        // The what code is 1 for this task, so a handler shared with other tasks can route the
        // message; obj is null when the request failed.
        message.what = 1;
        message.arg1 = position;
        message.obj = result;
        handler.sendMessage(message);
    }

}
