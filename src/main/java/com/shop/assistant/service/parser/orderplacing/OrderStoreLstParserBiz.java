/*
 * Looks up stores by name in the background and returns the reply with its data turned into a list
 * of Store. A random cipher is set as the token on the StoreVO before it is sent as JSON with
 * GlobalParameters.BASE_GET_STORELIST_BYNAME. The converted reply is only returned from
 * doInBackground.
 */
package com.shop.assistant.service.parser.orderplacing;

import android.content.Context;
import android.os.AsyncTask;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 按店名查询店铺列表
 */
public class OrderStoreLstParserBiz extends AsyncTask<StoreVO, String, CCKJVO<List<Store>>> {

    private Context context;

    public OrderStoreLstParserBiz(Context context) {
        this.context = context;
    }

    @Override
    protected CCKJVO<List<Store>> doInBackground(StoreVO... params) {
        StoreVO store = params[0];
        store.setToken(Encrypt.getRandomCipher());
        // Null if the request or the parse fails; if converting the elements fails, the parsed
        // reply is returned with its data still untyped.
        CCKJVO<List<Store>> cckjvo = null;
        try {
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_GET_STORELIST_BYNAME,
                    JSONUtil.toJSON(store));
            String jsonStr = EntityUtils.toString(entity);
            cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<Store> stores = new ArrayList<Store>();
            for (Object storeVO : cckjvo.getData()) {
                Store s = JSONUtil.fromJSON2(JSONUtil.toJSON(storeVO), Store.class);
                stores.add(s);
            }
            // Replaces the untyped data with the Store list, so two elements in the reply give two
            // Store objects in the returned CCKJVO.
            cckjvo.setData(stores);
            return cckjvo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cckjvo;
    }
}
