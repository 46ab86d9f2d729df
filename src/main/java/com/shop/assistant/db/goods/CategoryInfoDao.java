/*
 * Reads and writes the t_catalog_m table, where store product categories link to each other
 * through parent_id, using the database handle from the CCKJDao base class. Each method does its
 * work via getDb() and calls closeDbConnetion() in its finally block, so no cursor or connection
 * outlives a call. The queries build CatalogM lists, optionally headed by fixed filter entries.
 * The writes map CatalogM fields to columns: insert and update force synch_state to SYNCHRONIZED,
 * while the two list/local insert methods keep the entity's own value. Exceptions are printed and
 * swallowed, so callers learn the outcome only from the return value.
 */
package com.shop.assistant.db.goods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品类别表操作
 */
public class CategoryInfoDao extends CCKJDao<CatalogM> {

	/**
	 * 构造函数
	 */
	public CategoryInfoDao(Context context) {
		// Fixes the table name handed to the base class.
		super(context, "t_catalog_m");
	}

	/**
	 * 查询所有父级类别
	 */
	public List<CatalogM> queryTopGoodsCategoryInfoListFromDb(int flitertype, String store_id) {
		Cursor cs = null;
		List<CatalogM> catalogMs = new ArrayList<CatalogM>();
		try {
			// Top-level categories are rows whose parent_id is NULL or an empty string, limited to
			// one store.
			String sql = "select [id],name from t_catalog_m  where store_id=? and (parent_id is null or parent_id='')";
			cs = getDb().rawQuery(sql, new String[] {store_id});
			// A null cursor gives an empty list before any filter entry is added, and the finally
			// block still runs on this early return.
			if (cs == null) {
				return catalogMs;
			}
			// With filtering on, a synthetic entry with id CATALOG comes first, so the result is
			// that entry followed by the store's top categories.
			if (FliterType.HASFLITER.value() == flitertype) {
				CatalogM catalog = new CatalogM();
				catalog.setId("CATALOG");
				catalog.setName("条件筛选");
				catalogMs.add(catalog);
			}

			while (cs.moveToNext()) {
				CatalogM catalogM = new CatalogM();
				catalogM.setName(cs.getString(cs.getColumnIndex("name")));
				catalogM.setId(cs.getString(cs.getColumnIndex("id")));
				catalogMs.add(catalogM);
			}
		} catch (Exception e) {
			// On error, the rows read before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDbConnetion();
		}
		return catalogMs;
	}

	/**
	 * 根据父类型id查询所属的二级类
	 */
	public List<CatalogM> queryGoodsCategoryInfoLstByParentId(
			String onegoodsId, int fliterType) {
		Cursor cs = null;
		ArrayList<CatalogM> twocatalogM = new ArrayList<CatalogM>();

		try {
			// With filtering on, no query runs and onegoodsId is ignored: the result is exactly
			// the three fixed entries ALL, ONSALE and UNDERFRAME, and cs stays null.
			if (FliterType.HASFLITER.value() == fliterType) {
				twocatalogM = new ArrayList<CatalogM>();
				CatalogM catalog = new CatalogM();
				catalog.setId("ALL");
				catalog.setName("全部");
				twocatalogM.add(catalog);
				CatalogM catalog1 = new CatalogM();
				catalog1.setId("ONSALE");
				catalog1.setName("在售商品");
				twocatalogM.add(catalog1);
				CatalogM catalog2 = new CatalogM();
				catalog2.setId("UNDERFRAME");
				catalog2.setName("下架商品");
				twocatalogM.add(catalog2);
			} else {
				// Unlike the top-level query, this one is not filtered by store_id, so children of
				// the parent are returned from any store.
				String sql = " select [id] ,name from t_catalog_m where parent_id= ?";
				cs = getDb().rawQuery(sql, new String[] { onegoodsId });
				if (cs != null) {
					while (cs.moveToNext()) {
						CatalogM adInfo = new CatalogM();
						adInfo.setName(cs.getString(cs.getColumnIndex("name")));
						adInfo.setId(cs.getString(cs.getColumnIndex("id")));
						twocatalogM.add(adInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDbConnetion();
		}
		return twocatalogM;
	}

	/**
	 * 插入商品类别
	 */
	public long insertCatalogMInfo(List<CatalogM> catalogMs) {
		long flag = -1L;
		try {
			// Nothing is written when getSDFreeSize reports zero, and the method then returns -1.
			if (SDCardFileUtils.getSDFreeSize() != 0) {
				// One ContentValues is reused across the loop; every key is overwritten on each
				// pass, so no value carries over from the previous category.
				ContentValues values = new ContentValues();
				if (catalogMs != null) {

					for (CatalogM catalogM : catalogMs) {
						values.put("id", catalogM.getId());
						values.put("parent_id", catalogM.getParentId());
						values.put("store_id", catalogM.getStoreId());
						values.put("name", catalogM.getName());
						values.put("order_num", catalogM.getOrderNum());
						values.put("memo", catalogM.getMemo());
						values.put("op_time", DateUtils.dateToString((catalogM.getOpTime()), "yyyy-MM-dd HH:mm:ss"));
						values.put("op_type", catalogM.getOpType());
						values.put("synch_state", catalogM.getSynchState());
						// flag is overwritten on each pass, so the result is only the row id of
						// the last insert (or -1 if that insert failed), and earlier failures go
						// unreported; a null or empty list leaves -1.
						flag = getDb().insert("t_catalog_m", null, values);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return flag;
	}

	/**
	 * 新增本地商品类别，保留其自身的同步状态
	 */
	public long addLocalCatalogMInfo(CatalogM catalogM) {
		long flag = -1L;
		try {
			// Same storage gate as the list insert: no write, and a result of -1, when free size
			// is zero.
			if (SDCardFileUtils.getSDFreeSize() != 0) {
				ContentValues values = new ContentValues();
				if (catalogM != null) {

					values.put("id", catalogM.getId());
					values.put("parent_id", catalogM.getParentId());
					values.put("store_id", catalogM.getStoreId());
					values.put("name", catalogM.getName());
					values.put("order_num", catalogM.getOrderNum());
					values.put("memo", catalogM.getMemo());
					values.put("op_time", DateUtils.dateToString((catalogM.getOpTime()), "yyyy-MM-dd HH:mm:ss"));
					values.put("op_type", catalogM.getOpType());
					// The entity's own synch_state is stored, whereas insert always writes
					// SYNCHRONIZED.
					values.put("synch_state", catalogM.getSynchState());
					flag = getDb().insert("t_catalog_m", null, values);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return flag;
	}

	/**
	 * 新增商品分类，同步状态记为已同步
	 */
	@Override
	public <T> long insert(T entity) throws Exception {
		// Starts at 0 rather than -1, so an exception before the insert returns 0.
		long flag = 0;
		try {
			// A non-CatalogM entity throws ClassCastException, which is caught, so the result is
			// 0.
			CatalogM goodsTypeInfo = (CatalogM) entity;
			ContentValues values = new ContentValues();
			values.put("id", goodsTypeInfo.getId());
			values.put("parent_id", goodsTypeInfo.getParentId());
			values.put("store_id", goodsTypeInfo.getStoreId());
			values.put("name", goodsTypeInfo.getName());
			values.put("order_num", goodsTypeInfo.getOrderNum());
			values.put("memo", goodsTypeInfo.getMemo());
			values.put("op_time", DateUtils.dateToString(
					(goodsTypeInfo.getOpTime()), "yyyy-MM-dd HH:mm:ss"));
			values.put("op_type", goodsTypeInfo.getOpType());
			values.put("synch_state", SynchState.SYNCHRONIZED.value());
			flag = getDb().insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return flag;
	}

	/**
	 * 删除商品分类
	 */
	public int DeletCatalogDbA(String id) {
		// Returns the number of deleted rows: 0 if the id is absent, or -1 if an exception is
		// caught.
		int flag = -1;
		try {
			flag = getDb().delete("t_catalog_m", "id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return flag;
	}

	/**
	 * 更新商品分类
	 */
	@Override
	public <T> int update(T entity) throws Exception {
		int flag = 0;
		try {
			// id is not written; it only selects the row in the where clause.
			CatalogM goodsTypeInfo = (CatalogM) entity;
			ContentValues values = new ContentValues();
			values.put("parent_id", goodsTypeInfo.getParentId());
			values.put("store_id", goodsTypeInfo.getStoreId());
			values.put("name", goodsTypeInfo.getName());
			values.put("order_num", goodsTypeInfo.getOrderNum());
			values.put("memo", goodsTypeInfo.getMemo());
			values.put("op_time", DateUtils.dateToString(
					(goodsTypeInfo.getOpTime()), "yyyy-MM-dd HH:mm:ss"));
			values.put("op_type", goodsTypeInfo.getOpType());
			values.put("synch_state", SynchState.SYNCHRONIZED.value());
			// Returns the affected row count, which is 0 when no row matches or when an exception
			// is caught.
			flag = getDb().update(tableName, values, "id= ?",
					new String[] { goodsTypeInfo.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return flag;
	}

	/**
	 * getById, getByAttribute and getAll all return null here.
	 */
	@Override
	public <T> T getById(String id) throws Exception {
		return null;
	}

	@Override
	public <T> List<T> getByAttribute(String attributeName, Object value)
			throws Exception {
		return null;
	}

	@Override
	public <T> List<T> getAll() throws Exception {
		return null;
	}

}
