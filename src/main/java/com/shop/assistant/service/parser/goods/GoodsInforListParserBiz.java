/*
 * Posts an id and a token as form fields to a URL the caller chooses. The reply's data is turned
 * into a CommodityListVO for GoodsInforActivity.update. Argument order matters: the first execute
 * argument is the URL and the second is the id.
 */
package com.shop.assistant.service.parser.goods;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityListVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.goods.GoodsInforActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GoodsInforListParserBiz extends AsyncTask<String, String, CommodityListVO> {
    //1.上下文对象
    private GoodsInforActivity context;

    //2.构建方法
    public GoodsInforListParserBiz(GoodsInforActivity context)
    {
        this.context = context;
    }

    //3.执行比方法
    @Override
    protected CommodityListVO doInBackground(String... param) {
        // param[0] is the endpoint URL and param[1] the value sent as "id". Execute needs both, or
        // the pair building below throws before any request is made.
        CommodityListVO userMessages = new CommodityListVO();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", param[1]));
        // A new token from Encrypt.getRandomCipher is made for each request.
        pairs.add(new BasicNameValuePair("token", Encrypt.getRandomCipher()));
        try
        {
            HttpEntity entity = HttpUtils.getEntityByPost(param[0],pairs);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<CommodityListVO> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            // The data part is typed only through the raw CCKJVO.class, so it is written back to
            // JSON and read as a CommodityListVO.
            userMessages = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), CommodityListVO.class);
        } catch (Exception e) {
            // On failure, the empty CommodityListVO created at the start is returned.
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
    protected void onPostExecute(CommodityListVO result) {
        super.onPostExecute(result);
        // update receives either the parsed list or that empty object.
        context.update(result);
    }

}
