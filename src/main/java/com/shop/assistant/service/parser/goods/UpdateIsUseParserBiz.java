/*
 * Sends one CommodityVO as JSON to REMOTE_UPDATE_GOODS off the UI thread. The reply's message is
 * shown on TabGoodsActivity through DialogBoxUtils.showMsgShort. An empty body or any exception
 * sets state 0 with a fixed network-error message, so failures also produce text to show.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.goods.TabGoodsActivity;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class UpdateIsUseParserBiz extends AsyncTask<CommodityVO, String, CCKJVO<CommodityVO>> {
    private TabGoodsActivity context;
    //2.构建方法
    public UpdateIsUseParserBiz(TabGoodsActivity context)
    {
        this.context = context;
    }

    @Override
    protected CCKJVO<CommodityVO> doInBackground(CommodityVO... commoditys) {
        CCKJVO<CommodityVO> cckjvo = new CCKJVO<CommodityVO>();
        try {
            String jsons = JSONUtil.toJSON(commoditys[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.REMOTE_UPDATE_GOODS, jsons);
            String str = EntityUtils.toString(entity);
            // An empty response body is treated as a network failure rather than parsed.
            if (!"".equals(str)){
                cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
                // The data part arrives untyped through the raw CCKJVO.class, so it is
                // round-tripped through JSON into a CommodityVO.
                CommodityVO commodity = JSONUtil
                        .fromJSON(JSONUtil.toJSON(cckjvo.getData()),
                                CommodityVO.class);
                // Put back so that getData on this result returns a typed CommodityVO.
                cckjvo.setData(commodity);
            }else {
                cckjvo.setState(0);
                cckjvo.setMsg("网络异常，请重试！");
            }
        } catch (Exception e) {
            // If the second parse throws after the reply was already read, that parsed reply is
            // kept but overwritten with state 0 and the same message.
            cckjvo.setState(0);
            cckjvo.setMsg("网络异常，请重试！");
        }
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<CommodityVO> cckjvo) {
        super.onPostExecute(cckjvo);
        // Shows the server's answer, or the failure message set above.
        DialogBoxUtils.showMsgShort(context, cckjvo.getMsg());
    }
}
