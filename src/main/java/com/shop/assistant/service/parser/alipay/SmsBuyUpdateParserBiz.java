/*
 * Sends one SmsBuy update as JSON to SMSBUYUPDATE off the UI thread. It passes the server's
 * message, together with the text given at construction, to PaymentActivity.upDateStatus. Any
 * exception becomes a fixed failure message instead of ending the task.
 */
package com.shop.assistant.service.parser.alipay;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.SmsBuy;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.alipay.PaymentActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SmsBuyUpdateParserBiz extends AsyncTask<SmsBuy, String, String> {
    private PaymentActivity context;
    /**
     * Carried through untouched and handed back to the activity beside the reply message.
     */
    private String text;
    public SmsBuyUpdateParserBiz(PaymentActivity context,String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    protected String doInBackground(SmsBuy... params) {
        String msg;
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSBUYUPDATE, jsons);
            String str = EntityUtils.toString(entity);
            CCKJVO<SmsBuy> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
            // Only the message is kept; the reply's state and data are dropped here.
            msg = cckjvo.getMsg();
        } catch (Exception e) {
            e.printStackTrace();
            // The same text is used for every failure, whether the request, the reading or the
            // parsing threw.
            msg = "取消失败";
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        context.upDateStatus(text,result);
    }
}
