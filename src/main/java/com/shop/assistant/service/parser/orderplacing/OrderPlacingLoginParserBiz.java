/*
 * Sends the order placing login in the background and posts the server reply to a Handler with
 * what 0. The OrderVO is sent as JSON with GlobalParameters.ORDERPLACINGLOGIN, and the reply is
 * parsed as a CCKJVO.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 登录点餐接口
 * */
public class OrderPlacingLoginParserBiz  extends AsyncTask<OrderVO,String, CCKJVO<OrderVO>> {

    private Handler handler;

    public OrderPlacingLoginParserBiz(Handler handler){
        this.handler=handler;
    }

    @Override
    protected CCKJVO<OrderVO> doInBackground(OrderVO... params) {

        // Starts as an empty CCKJVO instead of null, so on any failure the handler still gets an
        // object whose message is the network error text.
        CCKJVO<OrderVO> cckjvo = new CCKJVO<>();

        try{

            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.ORDERPLACINGLOGIN, jsons);
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = (CCKJVO<OrderVO>) JSONUtil.fromJSON(jsonStr, CCKJVO.class);
        }catch (Exception e){
            e.printStackTrace();
            cckjvo.setMsg("网络异常！请检查网络！");
        }
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<OrderVO> result) {
        super.onPostExecute(result);
        Message msg=new Message();
        msg.what=0;
        msg.obj=result;
        handler.sendMessage(msg);

    }
}
