/*
 * Manages products (commodities) locally through a GoodsDao built per instance, and on the server
 * through JSON posts made with HttpUtils. Remote methods return a CCKJVO with state 0 and a
 * message instead of throwing. Several local methods swallow exceptions and return a default: -1,
 * 0 or null. synchData merges a batch of products from the server. It bulk-inserts when the local
 * table is empty and otherwise inserts each item, falling back to an update, before calling
 * removeLocalData.
 */
package com.shop.assistant.service.goods;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.goods.GoodsDao;
import com.shop.assistant.service.CCKJService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoodsService extends
        CCKJService<CCKJVO<CommodityVO>> {
    private GoodsDao goodsDao;

    public GoodsService(Context context) {
        super(context);
        goodsDao = new GoodsDao(context);
    }

    /**
     * 添加商品
     */
    public long saveAddGoods(CommodityVO commodity) {
        // Returns -1 when the insert throws, the same value a failed SQLite insert returns.
        long tag = 0;
        // When the insert throws, -1 is returned in place of the DAO's result.
        try {
            tag = goodsDao.insertgoodsInfoDb(commodity);
        } catch (Exception e) {
            e.printStackTrace();
            tag = -1;
        }
        return tag;
    }

    /**
     * 同步商品(远程)
     */
    public CCKJVO<CommodityVO> postGoods(CommodityVO commodityVO) {
        CCKJVO<CommodityVO> gv = new CCKJVO<CommodityVO>();
        try {
            String data = JSONUtil.toJSON(commodityVO);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.POST_ADD_GOODS, data);
            String s = EntityUtils.toString(result);
            if (!"".equals(s)) {
                gv = JSONUtil.fromJSON(s, CCKJVO.class);
                // Data is converted to CommodityVO by a JSON round trip only when the reply
                // carries data; otherwise the envelope is returned as parsed.
                if (gv.getData() != null) {
                    CommodityVO commodity = JSONUtil.fromJSON(JSONUtil.toJSON(gv
                            .getData()), CommodityVO.class);
                    gv.setData(commodity);
                }
            } else {
                gv.setState(0);
                gv.setMsg("网络异常！");
            }
        } catch (Exception e) {
            // The exception's own message is passed through as the user message, and it may be
            // null.
            gv.setState(0);
            gv.setMsg(e.getMessage());
        }
        return gv;
    }


    /**
     * 获取云端商品数量（远程）
     */

    public CCKJVO<Integer> postServerGoodsNum(String store_id) {
        CCKJVO<Integer> gv = new CCKJVO<Integer>();
        try {
            // The request body is a Store holding only the store id and a fresh token. The reply
            // is returned as parsed, so its data is whatever JSONUtil built and is not checked as
            // an Integer.
            Store store = new Store();
            store.setId(store_id);
            store.setToken(Encrypt.getRandomCipher());
            String data = JSONUtil.toJSON(store);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.POST_ADD_GOODS, data);
            String s = EntityUtils.toString(result);
            if (!"".equals(s)) {
                gv = JSONUtil.fromJSON(s, CCKJVO.class);
            } else {
                gv.setState(0);
                gv.setMsg("网络异常！");
            }
        } catch (Exception e) {
            gv.setState(0);
            gv.setMsg("网络异常！");
        }
        return gv;
    }

    /**
     * 获取本地商品数量
     */
    public int getLocalGoodsNum(String store_id) {
        return goodsDao.getGoodsNum(store_id);
    }

    /**
     * 查询商品品牌
     */

    public List<String> getGoodsBrand(String Store_id, String brand) {
        return goodsDao.getBrandQuery(Store_id, brand);
    }

    /**
     * 获取商品列表
     */
    public List<CommodityVO> getGoodsList(int start, int pages,
                                           String store_id, String name, String catrgoryId) {
          // Stays null if the query throws, so callers can receive null as well as a list.
          List<CommodityVO> commoditys = null;
        try {
            commoditys = goodsDao.queryGoodsListInfoFromDb(start, pages,
                    store_id, name, catrgoryId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commoditys;
    }
    /**
     * 删除商品
     *
     */

    public int deleteGoodsInfo(String id, int synchType) {
        return goodsDao.DeleteGoodsDb(id, synchType);
    }
    public int deleteGoodsInfoA(String id) {
        return goodsDao.DeleteGoodsDbA(id);
    }
    /**
     * 根据商品id更新商品信息
     */
    public int updateGoodsInfo(CommodityVO commodityVO) {
        return goodsDao.updataGoodsPriceDb(commodityVO);
    }
    /**
     * 修改商品信息
     */

    public CCKJVO<CommodityVO> remoteUpdateGoods(CommodityVO commodityVO) {
        CCKJVO<CommodityVO> gv = new CCKJVO<CommodityVO>();
        try {
            String data = JSONUtil.toJSON(commodityVO);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.REMOTE_UPDATE_GOODS, data);
            String s = EntityUtils.toString(result);
            if (!"".equals(s)) {
                gv = JSONUtil.fromJSON(s, CCKJVO.class);
                // On any non-empty reply, the data is replaced by the caller's own commodityVO, so
                // the returned data reflects what was sent, not what the server stored.
                gv.setData(commodityVO);
            } else {
                gv.setState(0);
                gv.setMsg("网络异常，请重试！");
            }
        } catch (Exception e) {
            gv.setState(0);
            gv.setMsg("网络异常，请重试！");
        }
        return gv;
    }
    /**
     * 商品上下架
     */
    public int updateGoodsState(String goodsId, int isUse) {
        // Any exception from the DAO is swallowed and the initial 0 is returned.
        int tag = 0;
        try {
            tag = goodsDao.updateGoodsIsUse(goodsId, isUse);
        } catch (Exception e) {
        }
        return tag;
    }
    /**
     * 查询条码是否存在，存在就是是true，不存在返回false
     */

    public boolean getQueryBarcode(String barcode, String store_id) {
        String btem = goodsDao.getcode(barcode, store_id);
        // True only when the DAO's returned code equals the barcode exactly.
        return btem.equals(barcode);
    }

    @Override
    public CCKJVO<CommodityVO> getEntityById(
            AccessType accessType, String id) {
        return null;
    }

    @Override
    public void synchData(EntityWrap entityWrap) throws Exception {
        // The local row count picks the strategy. With an empty table, all entities are parsed
        // first and written in one batchInsert. With existing rows, each entity is written one at
        // a time.
        int i = goodsDao.getCommodityCount();
        if (i==0) {
            try {
                List<Commodity> cs = new ArrayList<Commodity>();
                for(Object entity:entityWrap.getEntitys()){
                    Commodity commodity = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), Commodity.class);
                    commodity.setSynchState(SynchState.SYNCHRONIZED.value());
                    cs.add(commodity);
                }
                // A failure while parsing or batch-inserting aborts the whole sync with a generic
                // message.
                goodsDao.batchInsert(cs);
            } catch (Exception e) {
                throw new Exception("商品同步失败。");
            }
        } else {
            for(Object entity:entityWrap.getEntitys()){
                Commodity commodity = null;
                try {
                    commodity = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), Commodity.class);
                    commodity.setSynchState(SynchState.SYNCHRONIZED.value());
                    // An insert result of -1 is taken to mean the row could not be inserted, so
                    // the same commodity is written as an update.
                    if(goodsDao.insert(commodity) == -1){
                        goodsDao.update(commodity);
                    }
                } catch (Exception e) {
                    // If parsing or the insert throws, an update is attempted. Only a failure of
                    // that update aborts the sync, and any entities after it are skipped.
                    try {
                        goodsDao.update(commodity);
                    } catch (Exception e1) {
                        throw new Exception("商品同步失败。");
                    }
                }
            }

        }
        try {
            // A failure here is only printed and does not fail the sync, unlike in CatalogMService
            // where it aborts.
            goodsDao.removeLocalData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



	public List<Commodity> getCommoditys(Commodity commodity) {
        // The list is created before the request, so an exception at any point returns the items
        // added so far, possibly none, rather than null.
        List<Commodity> commoditys = new ArrayList<Commodity>();
        try {
            String data = JSONUtil.toJSON(commodity);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.GETCOMMODITYLIST, data);
            String s = EntityUtils.toString(result);
            CCKJVO<List<Commodity>> m = (CCKJVO<List<Commodity>>) JSONUtil
                    .fromJSON2(s, CCKJVO.class);
            List<Object> list = (List) m.getData();
            for (Object msg : list) {
                // The parameter variable is reused for each parsed item. The caller's object is
                // not changed, since only the local reference is reassigned after serialization.
                commodity = (Commodity) JSONUtil.fromJSON2(
                        JSONUtil.toJSON(msg), Commodity.class);
                commoditys.add(commodity);
            }
            return commoditys;
        } catch (Exception e) {
            e.printStackTrace();
            return commoditys;
        }
    }

    /**
     * 根据id查询
     */
    public CommodityVO getById(String id) throws Exception {
        // The DAO result is cast to CommodityVO, and any exception from the DAO is thrown to the
        // caller.
        return (CommodityVO) goodsDao.getById(id);
    }
}
