/*
 * Reads and writes the local stock-in records kept in SQLite: commodity rows in t_commodity,
 * stock-in headers in inventory_in and their line items in inventory_in_detail. Every query skips
 * rows whose op_type is "D", so deleting a record only marks it and leaves the row in place. New
 * rows start with synch_state unsynchronized; getNOSYNC collects them, and updateSynchState marks
 * a header and its details once they have been sent. The header readers (getNOSYNC, getRecords,
 * getStorage) call getDetails for each header row to fill its item list. Each method gets the
 * database through getDb() and calls closeDbConnetion in its finally block.
 */
package com.shop.assistant.db.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.trade.InventoryInDetail;
import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.brivavan.model.vo.trade.InventoryInPagingResultVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.db.CCKJDao;
import com.shop.assistant.views.vo.trade.Statistics;
import com.shop.assistant.views.vo.trade.Storage;
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * @Description: 进货
 */
public class StorageDao extends CCKJDao<Storage> {
	/**
	 * 不同的子类需要传递不同的表名 tableName 作为构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public StorageDao(Context context) {
		// The table name passed to the parent is the commodity table, so tableName in the queries
		// below always means t_commodity; the inventory tables are named directly in the SQL.
		super(context, "t_commodity");
	}
	
	/**
	 * Looks up one live commodity in the store whose code or name equals id, and whose is_using is
	 * 1. If several rows match, the loop overwrites the same object, so the last row wins. If no
	 * row matches, the result is a StorageDetail with no fields set, not null; null comes back
	 * only when the cursor itself is null.
	 */
	public StorageDetail getCommodity(String id, String store_id) throws Exception {
		StorageDetail dity = null;
		Cursor cursor = null;
		
		String sql = "SELECT id, name, color, spec_size, dis_price, dis_price3, catalog_id FROM " +
					tableName + 
					" WHERE (code = ? OR name = ?) AND store_id = ? AND (op_type != ? OR op_type isnull) AND is_using = ?";
		
		try {
			cursor = getDb().rawQuery(sql, new String[]{id, id, store_id, "D", "1"});
			if (cursor == null) return null;
			dity = new StorageDetail();
			while (cursor.moveToNext()) {
				dity.setCommodityId(cursor.getString(cursor.getColumnIndex("id")));
				dity.setName(cursor.getString(cursor.getColumnIndex("name")));
				dity.setColor(cursor.getString(cursor.getColumnIndex("color")));
				dity.setSpecSize(cursor.getString(cursor.getColumnIndex("spec_size")));
				dity.setInPrice(cursor.getDouble(cursor.getColumnIndex("dis_price")));
				dity.setDisPrice(new BigDecimal(0));
				String dis_price3 = cursor.getString(cursor.getColumnIndex("dis_price3"));
				// A missing dis_price3 is read as "0", so Double.valueOf always gets a number
				// string.
				if (dis_price3 == null) dis_price3 = "0";
				dity.setDis_price3(Double.valueOf(dis_price3));
				// Each lookup starts with a quantity of 1 and a discount of zero, ready to be
				// added to a new stock-in list.
				dity.setNum(1);
				dity.setCatalogId(cursor.getString(cursor.getColumnIndex("catalog_id")));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cursor != null) cursor.close();
			closeDbConnetion();
		}
		
		return dity;
	}
	
	/**
	 * Returns one page of live commodities for the store, newest op_time first, filled the same
	 * way as getCommodity. start is the row offset and pages is the page size, used in SQLite's
	 * "LIMIT offset,count" form.
	 */
	public List<StorageDetail> getCommoditys(String store_id, String categoryId, String name, int start, int pages) throws Exception {
		List<StorageDetail> details = null;
		Cursor cursor = null;
		
		try {
			// bound in placeholder order: store_id, op_type, then the filters appended below
			List<String> args = new ArrayList<String>();
			args.add(store_id);
			args.add("D");
			
			String select = "";
			// An empty name means no text filter. Otherwise the text is matched anywhere in the
			// name or the code, so "red" finds "dark red shirt".
			if (!"".equals(name)) {
				select = select +
						 " AND (name LIKE ? OR code LIKE ?)";
				args.add("%" + name + "%");
				args.add("%" + name + "%");
			}
			
			String is_using = " AND is_using = 1";
			// categoryId picks the status or category. "" or "ONSALE" gives on-sale items only,
			// "ALL" drops the is_using filter, and "UNDERFRAME" gives removed items. Any other
			// value is taken as a catalog id and still keeps the default is_using = 1 filter.
			if (!"".equals(categoryId)) {
				if ("ALL".equals(categoryId)) {		// 所有商品
					is_using = "";
				} else if ("ONSALE".equals(categoryId)) {	// 在售
					is_using = " AND is_using = 1";
				} else if ("UNDERFRAME".equals(categoryId)) {	// 已下架
					is_using = " AND is_using = 0";
				} else {									// 指定分类id
					select = select +
							" AND catalog_id = ?";
					args.add(String.valueOf(categoryId));
				}
			}
				
			// With start = 20 and pages = 10 the clause is "LIMIT 20,10", which skips 20 rows and
			// returns rows 21 to 30.
			String sql = "select id, code, name, color, spec_size, dis_price, catalog_id, dis_price3 from " + 
						 tableName + 
						 " WHERE store_id = ?" + is_using + " AND (op_type != ? OR op_type isnull)" +
						 select +
						 " ORDER BY op_time DESC LIMIT " + start + "," + pages;
			cursor = getDb().rawQuery(sql, args.toArray(new String[args.size()]));
			if (cursor == null) return null;

			details = new ArrayList<StorageDetail>();
			
			while (cursor.moveToNext()) {
				StorageDetail detial = new StorageDetail();
				detial.setCommodityId(cursor.getString(cursor.getColumnIndex("id")));
				detial.setCode(cursor.getString(cursor.getColumnIndex("code")));
				detial.setName(cursor.getString(cursor.getColumnIndex("name")));
				detial.setColor(cursor.getString(cursor.getColumnIndex("color")));
				detial.setSpecSize(cursor.getString(cursor.getColumnIndex("spec_size")));
				detial.setInPrice(cursor.getDouble(cursor.getColumnIndex("dis_price")));
				detial.setDisPrice(new BigDecimal(0));
				String dis_price3 = cursor.getString(cursor.getColumnIndex("dis_price3"));
				if (dis_price3 == null) dis_price3 = "0";
				detial.setDis_price3(Double.valueOf(dis_price3));
				detial.setNum(1);
				detial.setCatalogId(cursor.getString(cursor.getColumnIndex("catalog_id")));
				
				details.add(detial);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cursor != null) cursor.close();
			closeDbConnetion();
		}

		return details;
	}
	
	/**
	 * Collects this user's and store's headers whose synch_state is "0", each with its detail
	 * list. The op_type filter is not applied here, so marked-deleted headers are returned as
	 * well.
	 */
	public List<Storage> getNOSYNC(String user_id, String store_id) throws Exception {
		List<Storage> recores = null;
		Cursor cs = null;
		
		try {
			cs = getDb()
					.query("inventory_in", null, "user_id = ? AND store_id = ? AND synch_state = ?", 
							new String[]{user_id, store_id, "0"}, null, null, null);
			// With no matching rows the method returns null, not an empty list.
			if (cs != null && cs.getCount() > 0) {
				recores = new ArrayList<Storage>();
				while (cs.moveToNext()) {
					Storage record = new Storage();
					record.setId(cs.getString(cs.getColumnIndex("id")));
					record.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
					record.setUserId(cs.getString(cs.getColumnIndex("user_id")));
					String time = cs.getString(cs.getColumnIndex("in_time"));
					record.setTime(DateUtils.stringToDate(time, "yyyy-MM-dd HH:mm:ss"));
					record.setMemo(cs.getString(cs.getColumnIndex("in_memo")));
					Double num = cs.getDouble(cs.getColumnIndex("in_num"));
					// in_num is turned into a BigDecimal from the exact double, while in_amount
					// goes through BigDecimal.valueOf, which uses the double's shortest decimal
					// string.
					record.setNum(new BigDecimal(num.doubleValue()));
					Double amount = cs.getDouble(cs.getColumnIndex("in_amount"));
					record.setAmount(BigDecimal.valueOf(amount));
					record.setDay(cs.getInt(cs.getColumnIndex("day")));
					record.setWeek(cs.getInt(cs.getColumnIndex("week")));
					record.setMonth(cs.getInt(cs.getColumnIndex("month")));
					record.setYear(cs.getInt(cs.getColumnIndex("year")));
					
					List<InventoryInDetailVO> details = getDetails(record.getId());
					record.setList(details);
					
					recores.add(record);
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return recores;
	}
	
	/**
	 * Pages through up to 10 headers next to the given time. "prev" reads headers newer than date,
	 * "next" reads older ones, and any other tag gives the 10 newest with no time filter.
	 */
	public List<Storage> getRecords(String user_id, String store_id, String tag, Date date) throws Exception {
		List<Storage> recores = new ArrayList<Storage>();
		Cursor cs = null;
		String sql = "";
		
		String strTime = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
		
		// The time string is placed inside the SQL text, so it must match the stored "yyyy-MM-dd
		// HH:mm:ss" format for the string comparison to follow time order.
		if ("prev".equals(tag)) {
			sql = " AND in_time > '" + strTime + "'";
		} else if ("next".equals(tag)) {
			sql = " AND in_time < '" + strTime + "'";
		}
		
		try {
			cs = getDb()
					.rawQuery("SELECT id, in_time, in_num, in_amount, in_memo FROM inventory_in " +
							"WHERE user_id = ? AND store_id = ? AND (op_type != ? OR op_type isnull)" + sql +
							" ORDER BY in_time" + ("prev".equals(tag) ? " ASC" : " DESC") + " LIMIT 10", 
							new String[]{user_id, store_id, "D"});
			if (cs != null) {
				while (cs.moveToNext()) {
					Storage record = new Storage();
					record.setId(cs.getString(cs.getColumnIndex("id")));
					String time = cs.getString(cs.getColumnIndex("in_time"));
					record.setTime(DateUtils.stringToDate(time, "yyyy-MM-dd HH:mm:ss"));
					record.setMemo(cs.getString(cs.getColumnIndex("in_memo")));
					Double num = cs.getDouble(cs.getColumnIndex("in_num"));
					record.setNum(new BigDecimal(num.doubleValue()));
					Double amount = cs.getDouble(cs.getColumnIndex("in_amount"));
					record.setAmount(BigDecimal.valueOf(amount));
					List<InventoryInDetailVO> details = getDetails(record.getId());
					record.setList(details);
					// "prev" rows arrive oldest first, and inserting each one at index 0 reverses
					// them. Times T+1, T+2, T+3 become T+3, T+2, T+1, so both directions return
					// the newest first.
					if ("prev".equals(tag)) {
						recores.add(0, record);
					} else {
						recores.add(record);
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return recores;
	}
	
	/**
	 * Loads one live header by id, with its details. The loop replaces storage on each row, so the
	 * last row read wins; the result is null when the id is missing or marked deleted.
	 */
	public InventoryInPagingResultVO getStorage(String id) throws Exception {
		InventoryInPagingResultVO storage = null;
		Cursor cs = null;
		
		try {
			cs = getDb()
				.rawQuery("SELECT id, store_id, in_time, in_num, in_amount, in_memo, user_id, source, day, week, month, year FROM inventory_in WHERE id = ? AND (op_type != ? OR op_type isnull) ORDER BY in_time DESC",
					new String[]{id, "D"});
			if (cs != null) {
				while (cs.moveToNext()) {
					storage = new InventoryInPagingResultVO();
					storage.setId(cs.getString(cs.getColumnIndex("id")));
					storage.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
					storage.setTime(DateUtils.stringToDate(cs.getString(cs.getColumnIndex("in_time")),
							"yyyy-MM-dd HH:mm:ss"));
					storage.setMemo(cs.getString(cs.getColumnIndex("in_memo")));
					Double num = cs.getDouble(cs.getColumnIndex("in_num"));
					storage.setNum(new BigDecimal(num.doubleValue()));
					storage.setDay(cs.getInt(cs.getColumnIndex("day")));
					storage.setWeek(cs.getInt(cs.getColumnIndex("week")));
					storage.setMonth(cs.getInt(cs.getColumnIndex("month")));
					storage.setYear(cs.getInt(cs.getColumnIndex("year")));
					Double amount = cs.getDouble(cs.getColumnIndex("in_amount"));
					storage.setAmount(BigDecimal.valueOf(amount));
					storage.setUserId(cs.getString(cs.getColumnIndex("user_id")));
					storage.setMemo(cs.getString(cs.getColumnIndex("in_memo")));
				
					List<InventoryInDetailVO> details = getDetails(storage.getId());
					storage.setList(details);
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		return storage;
	}

	/**
	 * Returns a Storage holding only the id when a live header with that id exists, otherwise
	 * null.
	 */
	public Storage exists(String id) throws Exception {
		Storage storage = null;
		Cursor cs = null;
		
		try {
			cs = getDb()
					.rawQuery("SELECT id FROM inventory_in WHERE id = ? AND (op_type != ? OR op_type isnull) LIMIT 1",
							new String[]{id, "D"});
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				storage = new Storage();
				storage.setId(cs.getString(cs.getColumnIndex("id")));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return storage;
	}
	
	/**
	 * Reads the line items of one header and joins each one to its commodity for name, size and
	 * color. The list is empty, never null, when there are no items.
	 */
	public List<InventoryInDetailVO> getDetails(String id) throws Exception {
		List<InventoryInDetailVO> details = new ArrayList<InventoryInDetailVO>();
		Cursor cs = null;
		
		try {															
			// With LEFT JOIN, an item whose commodity row is missing has a null c.op_type and is
			// kept by the isnull test. An item whose commodity is marked "D" is dropped.
			cs = getDb()
				.rawQuery("SELECT d.id, d.inventory_in_id, d.catalog_id, d.store_id, d.commodity_id, d.in_price, d.op_time, d.in_num, d.in_amount, c.name, c.spec_size, c.color FROM inventory_in_detail AS d " +
						"LEFT JOIN " + tableName + " AS c on d.commodity_id = c.id " +
						"WHERE d.inventory_in_id = ? AND (c.op_type != ? OR c.op_type isnull)",
						new String[]{id, "D"});
			if (cs != null) {
				while (cs.moveToNext()) {
					StorageDetail detail = new StorageDetail();
					detail.setId(cs.getString(cs.getColumnIndex("id")));
					detail.setInventoryInId(cs.getString(cs.getColumnIndex("inventory_in_id")));
					detail.setCatalogId(cs.getString(cs.getColumnIndex("catalog_id")));
					detail.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
					detail.setCommodityId(cs.getString(cs.getColumnIndex("commodity_id")));
					Double price = cs.getDouble(cs.getColumnIndex("in_price"));
					detail.setInPrice(price);
					// in_num is read as an int, so a fractional stored quantity loses its fraction
					// here.
					detail.setNum(cs.getInt(cs.getColumnIndex("in_num")));
					Double amount = cs.getDouble(cs.getColumnIndex("in_amount"));
					detail.setAmount(amount);
					detail.setName(cs.getString(cs.getColumnIndex("name")));
					detail.setSpecSize(cs.getString(cs.getColumnIndex("spec_size")));
					detail.setColor(cs.getString(cs.getColumnIndex("color")));
					detail.setOpTime(DateUtils.stringToDate(cs.getString(cs.getColumnIndex("op_time")),
							"yyyy-MM-dd HH:mm:ss"));
					details.add(detail);
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return details;
	}
	
	/**
	 * Writes a new header and one detail row per item. All rows get op_type ADD, synch_state
	 * unsynchronized and op_time set to now. record.getList(), getNum() and getAmount() must not
	 * be null, because they are read without checks.
	 */
	@Override
	public <T> long insert(T entity) throws Exception {
		long rows = 0;
		
		try {
			Storage record = (Storage) entity;
			ContentValues values = new ContentValues();
			values.put("id", record.getId());
			values.put("store_id", record.getStoreId());
			values.put("in_num", record.getNum().doubleValue());
			values.put("in_amount", record.getAmount().doubleValue());
			values.put("in_memo", record.getMemo());
			values.put("user_id", record.getUserId());
			
			values.put("in_time", DateUtils.dateToString(record.getTime(), "yyyy-MM-dd HH:mm:ss"));	
			values.put("day", record.getDay());
			values.put("week", record.getWeek());
			values.put("month", record.getMonth());
			values.put("year", record.getYear());
			
			values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			values.put("op_type", OperationType.ADD.value());
			values.put("synch_state", SynchState.NOT_SYNCHRONIZED.value());
			if (record.getList().size() > 0) {
				for (InventoryInDetail detail : record.getList()) {
					ContentValues v = new ContentValues();
					// Each detail row gets a fresh GUID for its id, and inventory_in_id links it
					// to the header id the caller supplied.
					String uuid = UUIDGenerator.newGuid();
					v.put("id", uuid);
					v.put("inventory_in_id", record.getId());
					v.put("store_id", record.getStoreId());
					v.put("catalog_id", detail.getCatalogId());
					v.put("commodity_id", detail.getCommodityId());
					v.put("in_price", detail.getInPrice().doubleValue());
					v.put("in_num", detail.getNum().doubleValue());
					v.put("in_amount", detail.getAmount().doubleValue());
					v.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					v.put("op_type", OperationType.ADD.value());
					v.put("synch_state", SynchState.NOT_SYNCHRONIZED.value());

					// Detail rows are written before the header row. Exceptions are passed on to
					// the caller.
					rows = rows + getDb().insert("inventory_in_detail", null, v);
				}
			}
			
			getDb().insert("inventory_in", null, values);

		} catch (Exception ex) {
			throw ex;
		} finally {
			closeDbConnetion();
		}
		
		
		// The value is the sum of what each detail insert returned; SQLiteDatabase.insert returns
		// the new row ID, or -1 on failure. The header insert's result is not added.
		return rows;	
	}
	
	/**
	 * Marks a header and all its items as deleted by setting op_type, leaving synch_state as it
	 * is. The returned count comes from the second update, so it is the number of detail rows
	 * changed.
	 */
	public int delteSales(String id) throws Exception {
		int count = 0;
		ContentValues values = new ContentValues();
		
		try {
			values.put("op_type", OperationType.DELETE.value());
			
			count = getDb().update("inventory_in", values, "id = ?", new String[]{id});
			count = getDb().update("inventory_in_detail", values, "inventory_in_id = ?", new String[]{id});
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeDbConnetion();
		}
		
		return count;
	}

	/**
	 * Always returns null; header and item reads go through the named methods in this class.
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
	
	/**
	 * Sums the quantity and amount of live headers for the current year and period. "day" matches
	 * day and month, "week" matches week, and any other value matches the month. A synch_state of
	 * 0 limits the sums to unsynced headers; any other value counts all of them.
	 */
	public Statistics getStatistics(String user_id, String store_id, String dateStr, int synch_state) throws Exception {
		Statistics sales = null;
		Cursor cs = null;
		
		try {
			Date date = new Date();
			String sql = "";
			if ("day".equals(dateStr)) {
				sql = sql + " AND day = " + DateUtils.getDay(date) +
							" AND month = " + DateUtils.getMonth(date); 
			} else if ("week".equals(dateStr)) {
				sql = sql +
					" AND week = " + DateUtils.getWeek(date);
			} else {
				sql = sql +
					" AND month = " + DateUtils.getMonth(date);
			}
			
			if (synch_state == 0) sql = sql + " AND synch_state = " + synch_state;
			
			cs = getDb()
				.rawQuery("SELECT sum(in_num) as num, sum(in_amount) as amount FROM inventory_in " +
						"WHERE user_id = ? AND store_id = ? AND (op_type != ? OR op_type isnull)" + 
						sql + " AND year = " + DateUtils.getYear(date),
						new String[]{user_id, store_id, "D"});
			if (cs != null) {
				sales = new Statistics();
				// An aggregate query with no GROUP BY always yields exactly one row, so
				// moveToFirst lands on it even when nothing matched.
				cs.moveToFirst();
				sales.setTrade_num(cs.getInt(cs.getColumnIndex("num")));
				sales.setTrade_amount(cs.getDouble(cs.getColumnIndex("amount")));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return sales;
	}

	/**
	 * The header and its details are marked synchronized. op_type stays, so a "D" marker is kept.
	 */
	public void updateSynchState(String id) throws Exception {
		// op_time is set to the same current time on the header and its details.
		ContentValues values = new ContentValues();
		
		try {
			values.put("synch_state", SynchState.SYNCHRONIZED.value());
			values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));

			getDb().update("inventory_in", values, "id = ?", new String[]{id});
			getDb().update("inventory_in_detail", values, "inventory_in_id = ?", new String[]{id});
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeDbConnetion();
		}
	}
	
	/**
	 * Counts every header row, across all users and stores, including those marked deleted. LIMIT
	 * 1 does not change a single-row COUNT.
	 */
	public int getCountSales() throws Exception {
		int count = 0;
		Cursor cs = null;
		
		try {
			cs = getDb()
				.rawQuery("SELECT COUNT(*) as num FROM inventory_in LIMIT 1", null);
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				count = cs.getInt(cs.getColumnIndex("num"));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return count;
	}
	
	/**
	 * Counts unsynced detail rows, not headers, across all users and stores.
	 */
	public int getNoSynCountSales() throws Exception {
		int count = 0;
		Cursor cs = null;
		
		try {
			cs = getDb()
				.rawQuery("SELECT COUNT(*) as num FROM inventory_in_detail WHERE synch_state = ? LIMIT 1", 
						new String[]{"0"});
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				count = cs.getInt(cs.getColumnIndex("num"));
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (cs != null) cs.close();
			closeDbConnetion();
		}
		
		return count;
	}
	
	/**
	 * Keeps the num newest headers by in_time and deletes all other headers and their items,
	 * including marked-deleted rows, which also count toward num. For example, with 120 headers
	 * and num = 50, the 70 oldest headers go, and so do any items whose header is not among the 50
	 * kept. num = 0 empties both tables.
	 */
	public void reserveData(int num) throws Exception {
		try {
			// Items are removed by checking them against the kept header ids, so items with no
			// header at all are removed too.
			getDb().delete("inventory_in_detail", 
					"inventory_in_id NOT IN (SELECT id FROM inventory_in ORDER BY in_time DESC LIMIT " + num + ")", null);
			getDb().delete("inventory_in", 
					"id NOT IN (SELECT id FROM inventory_in ORDER BY in_time DESC LIMIT " + num + ")", null);
		} catch (Exception ex) {
			throw ex;
		} finally {
			closeDbConnetion();
		}
	}
}
