/*
 * Sends one SmsBuy record as JSON to the SMSBUYADD endpoint on a worker thread. It then hands the
 * decoded CCKJVO reply to PaymentActivity.pay on the UI thread. Failures are reported through
 * state 0 in that result rather than thrown.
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

/**
 * 提交购买条数
 */
public class SmsBuyParserBiz extends AsyncTask<SmsBuy, String, CCKJVO<SmsBuy>>{
    private PaymentActivity context;
    public SmsBuyParserBiz(PaymentActivity context) {
        this.context = context;
    }

    /**
     * Only params[0] is read, so execute must be given at least one SmsBuy.
     */
    @Override
    protected CCKJVO<SmsBuy> doInBackground(SmsBuy... params) {
        CCKJVO<SmsBuy> cckjvo = new CCKJVO<SmsBuy>();
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSBUYADD, jsons);
            String str = EntityUtils.toString(entity);
            // The parsed reply replaces the empty result. If serialising, the request or parsing
            // throws first, the fresh CCKJVO built above is what gets returned.
            cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            // State 0 is how pay learns that the submission did not go through.
            cckjvo.setState(0);
        }
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<SmsBuy> result) {
        super.onPostExecute(result);
        context.pay(result);
    }
}
