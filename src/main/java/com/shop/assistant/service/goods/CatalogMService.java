/*
 * Keeps product categories both in the local database, through a CategoryInfoDao owned by each
 * instance, and on the server. Local methods pass straight through to the DAO. Remote methods post
 * the category as JSON and return a CCKJVO with state 0 and a message on failure instead of
 * throwing. synchData applies a batch received from the server by updating or inserting each
 * category, then calls removeLocalData.
 */
package com.shop.assistant.service.goods;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.goods.CategoryInfoDao;
import com.shop.assistant.service.CCKJService;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class CatalogMService extends
        CCKJService<CCKJVO<CatalogM>> {
	/**
	 * Created in the constructor with the same Context as the service, so every local method works
	 * against that one DAO.
	 */
	private CategoryInfoDao catalogDao;

	public CatalogMService(Context context) {
		super(context);
		this.catalogDao = new CategoryInfoDao(context);
	}

	public long insertCategory(List<CatalogM> list) {
		return catalogDao.insertCatalogMInfo(list);
	}

	public long addLocalcatlog(CatalogM catalogM) {
		return catalogDao.addLocalCatalogMInfo(catalogM);
	}

	/**
	 * 添加分类 远程
	 */
	public CCKJVO<CatalogM> postAddCatalog(CatalogM catalogM) {
		CCKJVO<CatalogM> gv = new CCKJVO<CatalogM>();
		try {
			String data = JSONUtil.toJSON(catalogM);
			HttpEntity result = HttpUtils.getEntityJson(
					GlobalParameters.POST_ADD_CATALOG, data);
			String s = EntityUtils.toString(result);
			if (!"".equals(s)) {
				gv = JSONUtil.fromJSON(s, CCKJVO.class);
				// Data is converted only when present. Converting it means a JSON round trip,
				// because the raw CCKJVO.class parse leaves it as a generic object rather than a
				// CatalogM.
				if (gv.getData() != null) {
					CatalogM cm = JSONUtil.fromJSON(JSONUtil.toJSON(gv
							.getData()), CatalogM.class);
					gv.setData(cm);
				}
			} else {
				gv.setMsg("网络异常，请重试！");
				gv.setState(0);
			}
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null", which makes the contains
			// check safe without a separate null test.
			if (String.valueOf(e.getMessage()).contains("timed out")) {
				gv.setMsg("服务器连接超时！");
			} else {
				gv.setMsg("网络异常，请检查网络！");
			}
			gv.setState(0);
		}
		return gv;
	}

	/**
	 * 删除分类信息 远程
	 */
	public CCKJVO<CatalogM> postDeleteCatalog(CatalogM catalogM) {
		CCKJVO<CatalogM> gv = new CCKJVO<CatalogM>();
		try {
			String data = JSONUtil.toJSON(catalogM);
			HttpEntity result = HttpUtils.getEntityJson(
					GlobalParameters.POST_DELETE_CATALOG, data);
			String s = EntityUtils.toString(result);
			if (!"".equals(s)) {
				gv = JSONUtil.fromJSON(s, CCKJVO.class);
				// The returned data is converted to CatalogM by the same JSON round trip as in
				// postAddCatalog.
				CatalogM cm = JSONUtil.fromJSON(JSONUtil.toJSON(gv.getData()),
						CatalogM.class);
				gv.setData(cm);
			} else {
				gv.setMsg("网络异常，请重试！");
				gv.setState(0);
			}
		} catch (Exception e) {
			if (String.valueOf(e.getMessage()).contains("timed out")) {
				gv.setMsg("服务器连接超时！");
			} else {
				gv.setMsg("网络异常，请检查网络！");
			}
			gv.setState(0);
		}
		return gv;

	}
	public List<CatalogM> queryOneCategory(int flitertype,String store_id) {
		return catalogDao.queryTopGoodsCategoryInfoListFromDb(flitertype,store_id);
	}

	public List<CatalogM> queryTwoCategory(String catalogM_id,int flitertype) {
		return catalogDao.queryGoodsCategoryInfoLstByParentId(catalogM_id,flitertype);
	}
	public int deletelocalCatalog(String catalogM_id) {
		return catalogDao.DeletCatalogDbA(catalogM_id);
	}

	@Override
	public CCKJVO<CatalogM> getEntityById(
			AccessType accessType, String id) {
		return null;
	}

	@Override
	public void synchData(EntityWrap entityWrap) throws Exception {
		// For each entity, an update is tried first. A result of 0 means no stored row matched,
		// for example a category id not yet stored locally, so it is inserted instead.
		try {
			for(Object entity:entityWrap.getEntitys()){
				CatalogM catalog = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), CatalogM.class);
				// The state is set before writing, so every stored row is marked synchronized.
				catalog.setSynchState(SynchState.SYNCHRONIZED.value());
				int i=catalogDao.update(catalog);
				if (i==0) {
					catalogDao.insert(catalog);
				}
			}
			// This runs only after every entity has been applied. Any failure in the loop or here
			// is replaced by one generic exception, and the original cause is dropped.
			catalogDao.removeLocalData();
		} catch (Exception e) {
			throw new Exception("分类同步失败。");
		}
	}
}
