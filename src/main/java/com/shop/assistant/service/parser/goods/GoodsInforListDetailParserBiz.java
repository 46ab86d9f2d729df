/*
 * Requests trade records by posting a TradeListVO as JSON to GETTRADELISTPAGING. Each returned
 * element is then rebuilt as a typed TradeListVO. The list, holding whatever was converted before
 * any failure, goes to GoodsInforActivity.updateDetail on the UI thread.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.TradeListVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.goods.GoodsInforActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoodsInforListDetailParserBiz extends AsyncTask<TradeListVO, String, List<TradeListVO>> {
    //1.上下文对象
    private GoodsInforActivity context;

    //2.构建方法
    public GoodsInforListDetailParserBiz(GoodsInforActivity context)
    {
        this.context = context;
    }

    //3.执行比方法
    @Override
    protected List<TradeListVO> doInBackground(TradeListVO... param) {
        List<TradeListVO> userMessages = new ArrayList<TradeListVO>();
        try
        {
            // param[0] is serialised whole as the request body; further arguments are ignored.
            String jsons = JSONUtil.toJSON(param[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GETTRADELISTPAGING, jsons);
            String jsonStr = EntityUtils.toString(entity);
            // Parsing with the raw CCKJVO.class leaves the elements untyped, which is why the loop
            // variable is Object.
            CCKJVO<List<TradeListVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<TradeListVO> list = cckjvo.getData();
            for(Object msg:list)
            {
                // Round-tripping each element through JSON turns it into a real TradeListVO.
                TradeListVO message = JSONUtil.fromJSON(JSONUtil.toJSON(msg), TradeListVO.class);
                userMessages.add(message);
            }
            return userMessages;
        } catch (Exception e) {
            // A missing data list or a bad reply lands here. The list returned keeps what was
            // converted before the failure and is never null.
            e.printStackTrace();
        }
        return userMessages;
    }
    /**
     * 这里的result参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
     * 在doInBackground方法执行结束之后在运行,并且运行在UI线程当中
     * 可以对UI控件进行设置
     */
    @Override
    protected void onPostExecute(List<TradeListVO> result) {
        super.onPostExecute(result);
        // updateDetail always receives a list, possibly an empty one.
        context.updateDetail(result);
    }
}
