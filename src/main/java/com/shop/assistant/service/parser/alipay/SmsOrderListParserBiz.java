/*
 * Fetches the current user's SMS purchase orders from SMSBUYLIST and gives
 * SmsOrderListActivity.update a list of typed SmsBuy objects. The request body is a SmsBuy holding
 * only the user id from BaseApplication and a token. The execute arguments are never read.
 */
package com.shop.assistant.service.parser.alipay;

import android.os.AsyncTask;

import com.brivavan.model.po.trade.SmsBuy;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.alipay.SmsOrderListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class SmsOrderListParserBiz extends AsyncTask<String, String, List<SmsBuy>>{
    private SmsOrderListActivity context;
    public SmsOrderListParserBiz(SmsOrderListActivity context) {
        this.context = context;
    }
    @Override
    protected List<SmsBuy> doInBackground(String... params) {
        List<SmsBuy> smsBuys = new ArrayList<SmsBuy>();
        // A throwaway SmsBuy serves as the request body, carrying only the user id and the token.
        SmsBuy smsBuy = new SmsBuy();
        smsBuy.setUserid(BaseApplication.USER_ID);
        smsBuy.setToken(Encrypt.getRandomCipher());
        try {
            String jsons = JSONUtil.toJSON(smsBuy);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.SMSBUYLIST, jsons);
            String str = EntityUtils.toString(entity);
            // Parsing against the raw CCKJVO.class gives no element type, so the elements are not
            // SmsBuy yet and are walked as Object below.
            CCKJVO<List<SmsBuy>> cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
            List<SmsBuy> list = cckjvo.getData();
            for(Object msg:list){
                // Each element is written back to JSON and read again as SmsBuy to get a typed
                // object.
                SmsBuy sms = JSONUtil.fromJSON(JSONUtil.toJSON(msg), SmsBuy.class);
                smsBuys.add(sms);
            }
            return smsBuys;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smsBuys;
    }
    @Override
    protected void onPostExecute(List<SmsBuy> result) {
        super.onPostExecute(result);
        context.update(result);
    }
}
