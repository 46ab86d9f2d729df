/*
 * Builds DefaultCatalog objects from the locally stored top-level categories. Each object gets a
 * fresh GUID and the current time instead of the stored id or op_time. The query method opens the
 * database through the CCKJDao base class and closes both the cursor and the connection in its
 * finally block. On failure it returns an empty or partial list instead of throwing.
 */
package com.shop.assistant.db.goods;

import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.po.store.DefaultCatalog;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品类别表操作
 */
public class DefaultCatalogDao extends CCKJDao<DefaultCatalog> {

	/**
	 * 构造函数
	 */
	public DefaultCatalogDao(Context context, String tableName) {
		// The base table name is always t_default_catalog, whatever is passed as tableName.
		super(context, "t_default_catalog");
	}

	/**
	 * 查询所有父级类别
	 */
	public List<DefaultCatalog> queryDefaultCatalogInfo() {
		Cursor cs = null;
		List<DefaultCatalog> defaultCatalogs = new ArrayList<DefaultCatalog>();
		try {
			// This reads t_catalog_m, and only rows whose parent_id IS NULL or is an
			// empty string.
			String sql = "select [id],parent_id,name,memo,order_num from t_catalog_m  where parent_id is null or parent_id = ''";
			cs = getDb().rawQuery(sql, null);
			if (cs == null) {
				return defaultCatalogs;
			}
			while (cs.moveToNext()) {
				DefaultCatalog defaultCatalog = new DefaultCatalog();
				// A new id is generated per row, so two calls give different ids for the same
				// categories.
				defaultCatalog.setId(UUIDGenerator.newGuid());
				// Given the query's condition, this is always null or empty.
				defaultCatalog.setParentId(cs.getString(cs.getColumnIndex("parent_id")));
				defaultCatalog.setName(cs.getString(cs.getColumnIndex("name")));
				defaultCatalog.setMemo(cs.getString(cs.getColumnIndex("memo")));
				// order_num is read as a short.
				defaultCatalog.setOrderNum(cs.getShort(cs.getColumnIndex("order_num")));
				defaultCatalog.setOpTime(new Date());
				defaultCatalogs.add(defaultCatalog);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			this.closeDbConnetion();
		}
		return defaultCatalogs;
	}

	/**
	 * The base-class lookups are not implemented here and return null.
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
