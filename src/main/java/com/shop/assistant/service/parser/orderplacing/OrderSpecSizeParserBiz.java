/*
 * Looks up the spec and size values of a catalog in the background and passes them to
 * PlacingCommodityInforActivity.updateOrderSpecSize. A random cipher is set as the token on the
 * OrderDetailVO before it is sent as JSON with GlobalParameters.FINDSPECSIZEBYCATALOGID. Each
 * element of the reply's data is then converted to a CharacterValueVO.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CharacterValueVO;
import com.brivavan.model.vo.trade.OrderDetailVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.orderplacing.PlacingCommodityInforActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 根据catalogID查询规格
 * */
public class OrderSpecSizeParserBiz extends AsyncTask<OrderDetailVO, String, List<CharacterValueVO>> {

    private PlacingCommodityInforActivity context;

    public OrderSpecSizeParserBiz(PlacingCommodityInforActivity context) {
        this.context = context;
    }

    @Override
    protected List<CharacterValueVO> doInBackground(OrderDetailVO... params) {
        // Never reassigned, so the result is never null; on failure it is empty or holds the
        // values converted before the exception.
        List<CharacterValueVO> valueVOList = new ArrayList<CharacterValueVO>();

        OrderDetailVO vo=params[0];
        // Sets the token on the caller's own object before serializing, so the new token goes into
        // the JSON and stays on that object afterwards.
        vo.setToken(Encrypt.getRandomCipher());
        try {
            String jsons = JSONUtil.toJSON(vo);
            HttpEntity entity = HttpUtils
                    .getEntityJson(GlobalParameters.FINDSPECSIZEBYCATALOGID,jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<List<CharacterValueVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<CharacterValueVO> list = cckjvo.getData();
            // Each untyped element is round-tripped through JSON into a CharacterValueVO.
            for (Object msg : list) {
                CharacterValueVO value = JSONUtil.fromJSON2(
                        JSONUtil.toJSON(msg), CharacterValueVO.class);
                valueVOList.add(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueVOList;
    }

    @Override
    protected void onPostExecute(List<CharacterValueVO> result) {
        super.onPostExecute(result);
        context.updateOrderSpecSize(result);
    }
}
