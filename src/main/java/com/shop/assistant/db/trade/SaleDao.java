/*
 * Reads and writes the local SQLite sales data: sale headers in inventory_out, their lines in
 * inventory_out_detail, and rows of t_commodity for prices and names. Readers build value objects
 * from cursors, and each header reader calls a detail reader once per header to attach its lines.
 * delteSales does not remove rows; it marks them with op_type D, and the display readers skip such
 * rows with an "op_type != D OR op_type isnull" test, while the unsynced readers and the counters
 * do not. Sync state lives in synch_state: state 0 rows are picked up as unsynced, and update and
 * updateSynchState mark rows synchronized. Each method takes its database from getDb and calls
 * closeDbConnetion in its finally block.
 */
package com.shop.assistant.db.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.trade.InventoryOutDetail;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.db.CCKJDao;
import com.shop.assistant.db.member.MemberDao;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.vo.trade.Sale;
import com.shop.assistant.views.vo.trade.SaleDetail;
import com.shop.assistant.views.vo.trade.Statistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only the commodity readers use the inherited tableName; every sale query names inventory_out or
 * inventory_out_detail directly in its SQL.
 */
public class SaleDao extends CCKJDao<SaleDetail> {

	/**
	 * Used to build a StoreService for the role checks and a MemberDao when a deleted sale must
	 * adjust a member's totals.
	 */
	private Context context;

	public SaleDao(Context context) {
		// Sets the parent's tableName to t_commodity, the table that getCommodity and
		// getCommoditys read.
		super(context, "t_commodity");
		this.context = context;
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

	@Override
	public <T> T getById(String id) throws Exception {
		return null;
	}

	/**
	 * 获取单个商品信息
	 *
	 * @param id 商品编码或名称
	 */
	public SaleDetail getCommodity(String id, String store_id) throws Exception {
		// Stays null only if the cursor is null; with a cursor and no matching row an empty
		// SaleDetail with unset fields is returned, so a null check does not show whether a
		// commodity was found.
		SaleDetail dity = null;

		Cursor c = null;// 游标
		try {

			// The same id is tested against both code and name, and only rows of the given store
			// that are in use (is_using 1) and not marked D qualify.
			String sql = "SELECT id, name, color, spec_size, "
					+ "dis_price"
					+ ", catalog_id, dis_price2, dis_price3, mem_price"
					+ " FROM " + tableName + " WHERE (" + "code"
					+ " = ? OR " + "name" + " = ?) AND "
					+ "store_id" + " = ? AND ("
					+ "op_type" + " != ? OR "
					+ "op_type" + " isnull) AND "
					+ "is_using" + " = ?";

			// Arguments bind in placeholder order: id twice, then the store, the D mark and 1 for
			// is_using.
			c = getDb().rawQuery(
					sql,
					new String[] { id, id, store_id, "D", "1" });
			if (c != null) {
				dity = new SaleDetail();
				// All matching rows write into the same object, so if two commodities share a name
				// the last row read wins.
				while (c.moveToNext()) {
					dity.setCommodityId(c.getString(c
							.getColumnIndex("id")));// ID
					dity.setName(c
							.getString(c.getColumnIndex("name")));// 商品名称
					dity.setColor(c.getString(c
							.getColumnIndex("color")));// 颜色
					dity.setSpecSize(c.getString(c
							.getColumnIndex("spec_size")));// 规格型号
					dity.setTradePrice(c.getDouble(c
							.getColumnIndex("dis_price")));// 销售价
					// A fresh lookup always starts at quantity 1.
					dity.setTradeNum(1);// 数量
					// The optional prices are read as text so a NULL column can be replaced by 0
					// before parsing; a stored 12.5 parses to 12.5 and a NULL becomes 0.0.
					String dis_price2 = c.getString(c
							.getColumnIndex("dis_price2"));
					if (dis_price2 == null)
						dis_price2 = "0";
					String dis_price3 = c.getString(c
							.getColumnIndex("dis_price3"));
					if (dis_price3 == null)
						dis_price3 = "0";
					String mem_price = c.getString(c
							.getColumnIndex("mem_price"));
					if (mem_price == null)
						mem_price = "0";
					dity.setDisPrice2(Double.valueOf(dis_price2));
					dity.setDisPrice3(Double.valueOf(dis_price3));
					dity.setMemPrice(Double.valueOf(mem_price));
					dity.setCatalogId(c.getString(c
							.getColumnIndex("catalog_id")));// 类别
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (c != null) {
				c.close();
			}
			closeDbConnetion();
		}
		return dity;
	}

	/**
	 * 获取商品列表
	 */
	public List<SaleDetail> getCommoditys(String store_id, String categoryId,
			String name, int start, int pages) throws Exception {
		// Null only if the cursor is null; no match gives an empty list.
		List<SaleDetail> recores = null;

		Cursor cs = null; // 游标
		try {
			// sql holds only the tail of the query here, so args must list the head's store_id and
			// D first, then the name pair, then the catalog id, the same order as the placeholders
			// in the final text.
			List<String> args = new ArrayList<String>();
			args.add(store_id);
			args.add("D");

			String sql = "";
			// An empty name adds no filter; otherwise the term matches anywhere in name or code,
			// so "ab" finds both "cab" and a code like "ab12".
			if (!"".equals(name)) {
				sql += " AND (" + "name" + " LIKE ? OR " + "code" + " LIKE ?)";
				args.add("%" + name + "%");
				args.add("%" + name + "%");
			}

			// Used when categoryId is empty: only commodities with is_using 1 are listed.
			String isUsing = " AND " + "is_using" + " = 1";

			// categoryId doubles as a mode: ALL drops the is_using filter, ONSALE and UNDERFRAME
			// select is_using 1 or 0, and any other value is taken as a catalog id while the
			// default is_using 1 filter still applies.
			if (!"".equals(categoryId)) {
				if ("ALL".equals(categoryId)) {// 全部商品
					isUsing = "";
				} else if ("ONSALE".equals(categoryId)) {// 上架商品
					isUsing = " AND " + "is_using" + " = 1";
				} else if ("UNDERFRAME".equals(categoryId)) {// 下架商品
					isUsing = " AND " + "is_using" + " = 0";
				} else {// 根据类别查询商品
					sql += " AND " + "catalog_id" + " = ?";
					args.add(String.valueOf(categoryId));
				}
			}
			// SQLite reads LIMIT a,b as offset a and count b: start 20 and pages 10 return rows 21
			// to 30 of the list ordered newest op_time first.
			sql += " ORDER BY " + "op_time" + " DESC LIMIT "
					+ start + "," + pages;

			// The head is prepended last so the store and D placeholders come first in the text,
			// matching the first two entries of args.
			sql = "SELECT id, code, name, color, spec_size, catalog_id, "
					+ "dis_price" + ", " + "mem_price"
					+ ", " + "dis_price2" + ", "
					+ "dis_price3" + " FROM " + tableName + " WHERE "
					+ "store_id" + " = ?" + isUsing + " AND ("
					+ "op_type" + " != ? OR "
					+ "op_type" + " isnull)" + sql;

			cs = getDb().rawQuery(sql,
					args.toArray(new String[args.size()]));
			if (cs != null) {
				recores = new ArrayList<SaleDetail>();
				while (cs.moveToNext()) {
					SaleDetail detial = new SaleDetail();
					detial.setCommodityId(cs.getString(cs
							.getColumnIndex("id")));
					detial.setCode(cs.getString(cs
							.getColumnIndex("code")));

					detial.setName(cs.getString(cs
							.getColumnIndex("name")));
					detial.setColor(cs.getString(cs
							.getColumnIndex("color")));
					detial.setSpecSize(cs.getString(cs
							.getColumnIndex("spec_size")));
					detial.setTradePrice(cs.getDouble(cs
							.getColumnIndex("dis_price")));

					String dis_price2 = cs.getString(cs
							.getColumnIndex("dis_price2"));
					if (dis_price2 == null)
						dis_price2 = "0";
					String dis_price3 = cs.getString(cs
							.getColumnIndex("dis_price3"));
					if (dis_price3 == null)
						dis_price3 = "0";
					String mem_price = cs.getString(cs
							.getColumnIndex("mem_price"));
					if (mem_price == null)
						mem_price = "0";
					detial.setDisPrice2(Double.valueOf(dis_price2));
					detial.setDisPrice3(Double.valueOf(dis_price3));
					detial.setMemPrice(Double.valueOf(mem_price));

					// Each listed commodity carries quantity 1, like getCommodity.
					detial.setTradeNum(1);
					detial.setCatalogId(cs.getString(cs
							.getColumnIndex("catalog_id")));
					recores.add(detial);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return recores;
	}

	/**
	 * 获取指定用户和店铺未同步的销售记录
	 */
	public List<InventoryOutVO> getNOSYNC(String user_id, String store_id)
			throws Exception {
		// Unlike getNoSynchDatas, this stays null when nothing matches, because the list is
		// created only when the cursor has rows.
		List<InventoryOutVO> recores = null;
		Cursor cs = null;
		try {
			String[] columns = null;
			// Null columns select every column; synch_state 0 picks unsynced headers, and op_type
			// is not tested, so headers marked D are returned as well.
			cs = getDb()
					.query("inventory_out",
							columns,
							"user_id" + " = ? AND " + "store_id" + " = ? AND " + "synch_state" + " = ?",
							new String[] { user_id, store_id,
									"0" },
							null, null, null);
			if (cs != null && cs.getCount() > 0) {
				recores = new ArrayList<InventoryOutVO>();
				while (cs.moveToNext()) {
					InventoryOutVO record = new InventoryOutVO();
					record.setId(cs.getString(cs
							.getColumnIndex("id")));
					record.setStoreId(cs.getString(cs
							.getColumnIndex("store_id")));
					record.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					record.setTradeAmount(cs.getDouble(cs
							.getColumnIndex("trade_amount")));
					record.setDiscount(cs.getDouble(cs
							.getColumnIndex("Discount")));
					record.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					record.setUserId(cs.getString(cs
							.getColumnIndex("user_id")));
					record.setMemId(cs.getString(cs
							.getColumnIndex("mem_id")));
					record.setUseIntegral(cs.getInt(cs
							.getColumnIndex("use_integral")));
					// deduction_integral is read as text and parsed into an exact BigDecimal; the
					// write methods always store a double there, 0 when the value is absent.
					String str_intergral = cs.getString(cs
							.getColumnIndex("deduction_integral"));
					BigDecimal deductionIntegral = new BigDecimal(str_intergral);
					
					record.setDeductionIntegral(deductionIntegral);
					// trade_time is kept as epoch milliseconds, as the insert methods write it,
					// while op_time is text parsed back with the same "yyyy-MM-dd HH:mm:ss"
					// pattern it was written with.
					record.setTradeTime(new Date(cs.getLong(cs
							.getColumnIndex("trade_time"))));
					record.setIntegral(cs.getInt(cs
							.getColumnIndex("Integral")));
					record.setDay(cs.getInt(cs.getColumnIndex("day")));
					record.setWeek(cs.getInt(cs
							.getColumnIndex("week")));
					record.setMonth(cs.getInt(cs
							.getColumnIndex("month")));
					record.setYear(cs.getInt(cs.getColumnIndex("year")));
					String time = cs.getString(cs
							.getColumnIndex("op_time"));
					record.setOpTime(DateUtils.stringToDate(time,
							"yyyy-MM-dd HH:mm:ss"));
					record.setOpType(cs.getString(cs
							.getColumnIndex("op_type")));
					record.setSynchState((cs.getInt(cs
							.getColumnIndex("synch_state"))));
					// Each header's lines come with commodity name, spec and color; lines whose
					// commodity is marked deleted carry no name, spec or color.
					List<InventoryOutDetail> details = getOutDetail(record
							.getId());
					record.setList(details);
					recores.add(record);
				}
			}
		} catch (Exception e) {
			// Errors are printed and not rethrown, so the caller gets null or the headers read
			// before the failure.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return recores;
	}

	/**
	 * 获取指定用户未同步的销售记录
	 */
	@Override
	public List<InventoryOutVO> getNoSynchDatas(String userId) {
		// Never null on return; empty when the user has no unsynced sales.
		List<InventoryOutVO> recores = new ArrayList<InventoryOutVO>();
		Cursor cs = null;
		try {
			String[] columns = null;
			// Same unsynced filter as getNOSYNC but across every store of the user, with D-marked
			// headers included.
			cs = getDb()
					.query("inventory_out",
							columns,
							"user_id" + " = ? AND "
									+ "synch_state" + " = ?",
							new String[] { userId,
									"0" },
							null, null, null);

			if (cs != null && cs.getCount() > 0) {
				recores = new ArrayList<InventoryOutVO>();
				while (cs.moveToNext()) {
					InventoryOutVO record = new InventoryOutVO();
					record.setId(cs.getString(cs
							.getColumnIndex("id")));
					record.setStoreId(cs.getString(cs
							.getColumnIndex("store_id")));
					record.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					record.setTradeAmount(cs.getDouble(cs
							.getColumnIndex("trade_amount")));
					record.setDiscount(cs.getDouble(cs
							.getColumnIndex("Discount")));
					record.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					record.setUserId(cs.getString(cs
							.getColumnIndex("user_id")));
					record.setMemId(cs.getString(cs
							.getColumnIndex("mem_id")));
					record.setUseIntegral(cs.getInt(cs
							.getColumnIndex("use_integral")));
					String str_intergral = cs.getString(cs
							.getColumnIndex("deduction_integral"));
					BigDecimal deductionIntegral = new BigDecimal(str_intergral);
					
					record.setDeductionIntegral(deductionIntegral);
					record.setTradeTime(new Date(cs.getLong(cs
							.getColumnIndex("trade_time"))));
					record.setIntegral(cs.getInt(cs
							.getColumnIndex("Integral")));
					record.setDay(cs.getInt(cs.getColumnIndex("day")));
					record.setWeek(cs.getInt(cs
							.getColumnIndex("week")));
					record.setMonth(cs.getInt(cs
							.getColumnIndex("month")));
					record.setYear(cs.getInt(cs.getColumnIndex("year")));
					String time = cs.getString(cs
							.getColumnIndex("op_time"));
					record.setOpTime(DateUtils.stringToDate(time,
							"yyyy-MM-dd HH:mm:ss"));
					record.setOpType(cs.getString(cs
							.getColumnIndex("op_type")));
					record.setSynchState((cs.getInt(cs
							.getColumnIndex("synch_state"))));

					// Lines come from getOutDetailByInventoryOutId, whose WHERE clause drops lines
					// on D-marked commodities and which fills no name, spec or color.
					List<InventoryOutDetail> details = getOutDetailByInventoryOutId(record
							.getId());
					record.setList(details);
					recores.add(record);
				}
			}
		} catch (Exception e) {
			// Errors are printed; the list returned holds the headers read before the failure.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return recores;
	}

	/**
	 * 获取最近的商品交易记录
	 */
	public List<Sale> getRecords(String user_id, String mem_id,
			String store_id, String tag, Long date) throws Exception {
		// Never null; empty when no sale matches.
		List<Sale> recores = new ArrayList<Sale>();
		Cursor cs = null;

		List<String> args = new ArrayList<String>();
		args.add(store_id);
		args.add("D");

		String sql = "";
		// Paging by trade time: tag prev asks for sales newer than date, next for older ones, and
		// any other tag, null included, gives the newest ten. date is written into the SQL as a
		// number rather than bound.
		if ("prev".equals(tag)) {// 前一页
			sql = " AND " + "trade_time" + " > " + date;
		} else if ("next".equals(tag)) {// 后一页
			sql = " AND " + "trade_time" + " < " + date;
		}
		// A null mem_id lists every customer's sales; a non-null one limits the list to that
		// member.
		if (mem_id != null) {
			sql += " AND " + "mem_id" + " = ?";
			args.add(mem_id);
		}
		// Role 1 sees every user's sales in the store; any other role value sees only the sales of
		// user_id.
		StoreService service = new StoreService(context);
		int role = service.getUserStoreRole(store_id);
		if (1 != role) {
			sql += " AND " + "user_id" + " = ?";
			args.add(String.valueOf(user_id));
		}
		// prev sorts ascending so LIMIT takes the ten sales just after date; next and the default
		// sort descending and take the ten just before date or the newest ten.
		sql = "SELECT id, trade_time, trade_num, trade_amount, Discount, "
				+ "use_integral" + ", " + "deduction_integral" + ", mem_id"
				+ " FROM " + "inventory_out" + " WHERE "
				+ "store_id" + " = ? AND (" + "op_type"
				+ " != ? OR " + "op_type" + " isnull)" + sql + " ORDER BY "
				+ "trade_time" + ("prev".equals(tag) ? " ASC" : " DESC") + " LIMIT 0, 10";

		try {
			cs = getDb().rawQuery(sql,
					args.toArray(new String[args.size()]));

			if (cs != null) {
				while (cs.moveToNext()) {
					Sale record = new Sale();
					record.setId(cs.getString(cs
							.getColumnIndex("id")));
					record.setTradeTime(new Date(cs.getLong(cs
							.getColumnIndex("trade_time"))));
					record.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					record.setUseIntegral(cs.getInt(cs
							.getColumnIndex("use_integral")));
					String str_intergral = cs.getString(cs
							.getColumnIndex("deduction_integral"));
					BigDecimal deductionIntegral = new BigDecimal(str_intergral);
					
					record.setDeductionIntegral(deductionIntegral);
					record.setTradeAmount(cs.getDouble(cs
							.getColumnIndex("trade_amount")));
					record.setDiscount(cs.getDouble(cs
							.getColumnIndex("Discount")));
					record.setMemId(cs.getString(cs
							.getColumnIndex("mem_id")));

					// Lines come from getDetails, which leaves out lines whose commodity is marked
					// D.
					List<InventoryOutDetailVO> details = getDetails(record
							.getId());
					record.setList(details);
					// Prepending prev rows turns their ascending order back to newest first: sales
					// at times 5, 6 and 7 after date 4 end up as 7, 6, 5, the same order the other
					// tags return.
					if ("prev".equals(tag)) {
						recores.add(0, record);
					} else {
						recores.add(record);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return recores;
	}

	/**
	 * 获取销售记录
	 *
	 * @param status 为1时同时读取销售详情
	 */
	public Sale getRecord(String id, int status) throws Exception {
		// Null when no header that is not marked D has this id.
		Sale record = null;
		Cursor cs = null;

		// This select has no use_integral, deduction_integral, payment_type, trade_state or
		// transaction_Id; only the one-argument getRecord reads those.
		String sql = "SELECT id, store_id, trade_num, trade_amount, "
				+ "Discount, trade_memo, user_id, mem_id, trade_time, " + "Integral, " +"day, week, "
				+ "month, year" +" FROM " + "inventory_out"
				+ " WHERE id = ? AND (" + "op_type" + " != ? OR "
				+ "op_type" + " isnull) ORDER BY "
				+ "trade_time" + " DESC";
		
		try {
			cs = getDb().rawQuery(sql,
					new String[] { id, "D" });
			if (cs != null) {
				// Each row replaces record, so with several rows for one id the last one read is
				// returned.
				while (cs.moveToNext()) {
					record = new Sale();
					record.setId(cs.getString(cs.getColumnIndex("id")));
					record.setStoreId(cs.getString(cs
							.getColumnIndex("store_id")));
					record.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					record.setTradeAmount(cs.getDouble(cs
							.getColumnIndex("trade_amount")));
					record.setDiscount(cs.getDouble(cs
							.getColumnIndex("Discount")));
					record.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					record.setUserId(cs.getString(cs
							.getColumnIndex("user_id")));
					record.setMemId(cs.getString(cs
							.getColumnIndex("mem_id")));
					record.setTradeTime(new Date(cs.getLong(cs
							.getColumnIndex("trade_time"))));
					record.setIntegral(cs.getInt(cs
							.getColumnIndex("Integral")));
					record.setDay(cs.getInt(cs.getColumnIndex("day")));
					record.setWeek(cs.getInt(cs
							.getColumnIndex("week")));
					record.setMonth(cs.getInt(cs
							.getColumnIndex("month")));
					record.setYear(cs.getInt(cs.getColumnIndex("year")));

					// status 1 also loads the lines through getDetails; any other value, such as
					// the 0 that delteSales passes, leaves the list unset.
					if (1 == status) {
						List<InventoryOutDetailVO> details = getDetails(record
								.getId());
						record.setList(details);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return record;
	}

	/**
	 * 判断销售记录是否存在
	 *
	 * @param id
	 *            销售记录ID
	 */
	public Sale exists(String id) throws Exception {
		// Returns a Sale holding only the id, or null when no live header has it; a header marked
		// D counts as absent.
		Sale sale = null;
		Cursor cs = null;
		String sql = "SELECT id" + " FROM " + "inventory_out"
				+ " WHERE id = ? AND " + "(" + "op_type" + " != ? OR "
				+ "op_type" + " isnull)" + " LIMIT 1";
		try {
			cs = getDb().rawQuery(sql,
					new String[] { id, "D" });
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				sale = new Sale();
				sale.setId(cs.getString(cs.getColumnIndex("id")));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return sale;
	}

	/**
	 * 获取销售详情记录
	 */
	public List<InventoryOutDetailVO> getDetails(String id) throws Exception {
		// Never null; empty when the sale has no lines left after the filter.
		List<InventoryOutDetailVO> details = new ArrayList<InventoryOutDetailVO>();
		Cursor cs = null;

		// The LEFT JOIN keeps lines without a commodity row, whose c.op_type is then null and
		// passes the test, but the D test sits in WHERE, so lines whose commodity is marked D are
		// dropped entirely.
		String sql = "SELECT d." + "id" +", d."
				+ "sales_record_id" + ", d."
				+ "catalog_id" + ", d."
				+ "commodity_id" + ", d."
				+ "trade_price" + ", d."
				+ "trade_num" + ", d."
				+ "trade_amount" + ", d."
				+ "trade_memo" + ", c."
				+ "name" + ", c." + "spec_size"
				+", c."+"color"
				+ " FROM "
				+ "inventory_out_detail"
				+ " AS d LEFT JOIN " + "t_commodity" + " AS c on d."
				+ "commodity_id" + " = c."
				+ "id" + " WHERE d."
				+ "sales_record_id" + " = ? AND (c."
				+ "op_type" + " != ? OR c."
				+ "op_type" + " isnull)";
		try {
			cs = getDb().rawQuery(sql,
					new String[] { id, "D" });
			if (cs != null) {
				while (cs.moveToNext()) {
					// SaleDetail objects go into both this list of InventoryOutDetailVO and
					// getOutDetail's list of InventoryOutDetail, so the same line type serves both
					// readers.
					SaleDetail detail = new SaleDetail();
					detail.setId(cs.getString(cs
							.getColumnIndex("id")));
					detail.setInventoryOutId(cs
							.getString(cs
									.getColumnIndex("sales_record_id")));
					detail.setCatalogId(cs.getString(cs
							.getColumnIndex("catalog_id")));
					detail.setCommodityId(cs
							.getString(cs
									.getColumnIndex("commodity_id")));
					detail.setTradePrice(cs
							.getDouble(cs
									.getColumnIndex("trade_price")));
					detail.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					detail.setTradeAmount(cs
							.getDouble(cs
									.getColumnIndex("trade_amount")));
					detail.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					detail.setName(cs.getString(cs.getColumnIndex("name")));
					detail.setSpecSize(cs.getString(cs.getColumnIndex("spec_size")));
					detail.setColor(cs.getString(cs.getColumnIndex("color")));
					details.add(detail);
				}

			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return details;
	}

	/**
	 * 获取销售记录
	 */
	public InventoryOutVO getRecord(String id) throws Exception {
		// Null when no live header has this id; this is the fuller read, adding integral use,
		// deduction, payment type, trade state and transaction id.
		InventoryOutVO record = null;
		String sql = "SELECT id, store_id, trade_num, trade_amount, "
				+ "Discount, trade_memo, user_id, mem_id, trade_time, "
				+ "Integral, use_integral, "+"deduction_integral"+", " 
				+"day, week, "
				+ "month, year,"+"payment_type"+", "+"trade_state"
				+","+"transaction_Id"
				+" FROM " + "inventory_out"
				+ " WHERE id = ? AND (" + "op_type" + " != ? OR "
				+ "op_type" + " isnull) ORDER BY "
				+ "trade_time" + " DESC";
		
		Cursor cs = null;
		try {
			cs = getDb().rawQuery(
					sql,
					new String[] { id, "D" });
			if (cs != null) {
				while (cs.moveToNext()) {
					record = new InventoryOutVO();
					record.setId(cs.getString(cs.getColumnIndex("id")));
					record.setStoreId(cs.getString(cs
							.getColumnIndex("store_id")));
					record.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					record.setTradeAmount(cs
							.getDouble(cs
									.getColumnIndex("trade_amount")));
					record.setDiscount(cs.getDouble(cs
							.getColumnIndex("Discount")));
					record.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					record.setUserId(cs.getString(cs
							.getColumnIndex("user_id")));
					record.setMemId(cs.getString(cs
							.getColumnIndex("mem_id")));
					record.setTradeTime(new Date(cs.getLong(cs
							.getColumnIndex("trade_time"))));
					record.setIntegral(cs.getInt(cs
							.getColumnIndex("Integral")));
					record.setUseIntegral(cs.getInt(cs
							.getColumnIndex("use_integral")));
					String str_intergral = cs.getString(cs
							.getColumnIndex("deduction_integral"));
					BigDecimal deductionIntegral = new BigDecimal(str_intergral);
					record.setDeductionIntegral(deductionIntegral);
					record.setDay(cs.getInt(cs.getColumnIndex("day")));
					record.setWeek(cs.getInt(cs
							.getColumnIndex("week")));
					record.setMonth(cs.getInt(cs
							.getColumnIndex("month")));
					record.setYear(cs.getInt(cs.getColumnIndex("year")));
					record.setPaymentType(cs.getInt(cs.getColumnIndex("payment_type")));
					record.setTradeState(cs.getInt(cs.getColumnIndex("trade_state")));
					record.setTransactionId(cs.getString(cs.getColumnIndex("transaction_Id")));
					// Lines come from getOutDetail, so every line is kept and a deleted commodity
					// only leaves its name, spec and color empty.
					List<InventoryOutDetail> details = getOutDetail(record
							.getId());
					record.setList(details);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return record;
	}

	/**
	 * 获取销售详情记录
	 */
	public List<InventoryOutDetail> getOutDetail(String id) throws Exception {
		List<InventoryOutDetail> details = new ArrayList<InventoryOutDetail>();
		Cursor cs = null;
		// Here the D test sits in the ON clause: a line whose commodity is marked D simply joins
		// to nothing and stays in the result with null name, spec and color.
		String sql = "SELECT d." + "id" + ", d."
				+ "sales_record_id" + ", d."
				+ "catalog_id" + ", d."
				+ "commodity_id" + ", d."
				+ "trade_price" + ", d."
				+ "trade_num" + ", d."
				+ "trade_amount" + ", d."
				+ "trade_memo" + ", d."
				+ "op_time" + ", c." + "name" + ", "
				+ "c." + "spec_size" +", c."+"color"
				+ " FROM "
				+ "inventory_out_detail"
				+ " AS d LEFT JOIN " + "t_commodity" + " AS c on d."
				+ "commodity_id" + " = c."
				+ "id" + " AND (c."
				+ "op_type" + " != ? OR c."
				+ "op_type" + " isnull) WHERE d."
				+ "sales_record_id" + " = ?";
		try {
			// Bind order follows the SQL text: the D mark in the ON clause comes before the sales
			// record id in WHERE.
			cs = getDb().rawQuery(sql,
					new String[] { "D", id });
			if (cs != null) {
				while (cs.moveToNext()) {
					SaleDetail detail = new SaleDetail();
					detail.setId(cs.getString(cs
							.getColumnIndex("id")));
					detail.setInventoryOutId(cs
							.getString(cs
									.getColumnIndex("sales_record_id")));
					detail.setCatalogId(cs.getString(cs
							.getColumnIndex("catalog_id")));
					detail.setCommodityId(cs
							.getString(cs
									.getColumnIndex("commodity_id")));
					detail.setTradePrice(cs
							.getDouble(cs
									.getColumnIndex("trade_price")));
					detail.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					detail.setTradeAmount(cs
							.getDouble(cs
									.getColumnIndex("trade_amount")));
					detail.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					detail.setName(cs.getString(cs
							.getColumnIndex("name")));
					detail.setSpecSize(cs.getString(cs
							.getColumnIndex("spec_size")));
					// op_time is parsed back from the stored "yyyy-MM-dd HH:mm:ss" text.
					detail.setOpTime(DateUtils.stringToDate(cs.getString(cs
							.getColumnIndex("op_time")),
							"yyyy-MM-dd HH:mm:ss"));
					detail.setColor(cs.getString(cs.getColumnIndex("color")));	
					details.add(detail);
				}

			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return details;
	}

	/**
	 * 获取销售详情记录
	 */
	public List<InventoryOutDetail> getOutDetailByInventoryOutId(String id)
			throws Exception {
		List<InventoryOutDetail> details = new ArrayList<InventoryOutDetail>();
		Cursor cs = null;
		// Same join as getDetails with the D filter in WHERE, so lines on D-marked commodities are
		// dropped; name, spec and color are selected but not copied into the plain
		// InventoryOutDetail.
		String sql = "SELECT d." + "id" + ", d."
				+ "sales_record_id" + ", d."
				+ "catalog_id" + ", d."
				+ "commodity_id" + ", d."
				+ "trade_price" + ", d."
				+ "trade_num" + ", d."
				+ "trade_amount" + ", d."
				+ "trade_memo" + ", d."
				+ "op_time" + ", c." + "name" + ", "
				+ "c." + "spec_size" +", c."+"color"
				+ " FROM "
				+ "inventory_out_detail"
				+ " AS d LEFT JOIN " + "t_commodity" + " AS c on d."
				+ "commodity_id" + " = c."
				+ "id" + " WHERE d."
				+ "sales_record_id" + " = ? AND (c."
				+ "op_type" + " != ? OR c."
				+ "op_type" + " isnull)";
		try {
			// Bound in text order: the sales record id, then the D mark.
			cs = getDb().rawQuery(sql,
					new String[] { id, "D" });
			if (cs != null) {
				while (cs.moveToNext()) {
					InventoryOutDetail detail = new InventoryOutDetail();
					detail.setId(cs.getString(cs
							.getColumnIndex("id")));
					detail.setInventoryOutId(cs
							.getString(cs
									.getColumnIndex("sales_record_id")));
					detail.setCatalogId(cs.getString(cs
							.getColumnIndex("catalog_id")));
					detail.setCommodityId(cs
							.getString(cs
									.getColumnIndex("commodity_id")));
					detail.setTradePrice(cs
							.getDouble(cs
									.getColumnIndex("trade_price")));
					detail.setTradeNum(cs.getInt(cs
							.getColumnIndex("trade_num")));
					detail.setTradeAmount(cs
							.getDouble(cs
									.getColumnIndex("trade_amount")));
					detail.setTradeMemo(cs.getString(cs
							.getColumnIndex("trade_memo")));
					detail.setOpTime(DateUtils.stringToDate(cs.getString(cs
							.getColumnIndex("op_time")),
							"yyyy-MM-dd HH:mm:ss"));
					details.add(detail);
				}

			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return details;
	}

	/**
	 * 写入销售记录
	 */
	@Override
	public <T> long insert(T entity) throws Exception {
		// Sums SQLite row IDs rather than counting rows: the header's row ID plus each line's row
		// ID, with -1 added for any insert that fails.
		long result = 0;
		try {
			// The entity must be a Sale; any other type throws ClassCastException, which the catch
			// prints, and 0 is returned.
			Sale record = (Sale) entity;
			ContentValues values = new ContentValues();
			values.put("id", record.getId());
			values.put("store_id", record.getStoreId());
			values.put("trade_num", record.getTradeNum());
			values.put("trade_amount", record.getTradeAmount());
			values.put("Discount", record.getDiscount());
			values.put("trade_memo", record.getTradeMemo());
			values.put("user_id", record.getUserId());
			values.put("mem_id", record.getMemId());
			// trade_time is stored as epoch milliseconds; a null trade time fails here before
			// anything is written.
			values.put("trade_time", record.getTradeTime().getTime());
			values.put("op_time",
					DateUtils.dateToString(record.getOpTime(),
							"yyyy-MM-dd HH:mm:ss"));
			values.put("Integral", record.getIntegral());
			// A null integral use or deduction is written as 0, so the readers' BigDecimal parse
			// of deduction_integral always finds a number.
			values.put("use_integral", record.getUseIntegral() == null ? 0 : record.getUseIntegral());
			values.put("deduction_integral", record.getDeductionIntegral() == null ? 0d : record.getDeductionIntegral().doubleValue());
			values.put("day", record.getDay());
			values.put("week", record.getWeek());
			values.put("month", record.getMonth());
			values.put("year", record.getYear());
			values.put("payment_type", record.getPaymentType());
			values.put("trade_state", record.getTradeState());
			values.put("transaction_Id", record.getTransactionId());
			values.put("op_type", record.getOpType());
			values.put("synch_state", record.getSynchState());
			String id = record.getId();
			// The header is written first, then its lines under the header's id; insertDetail uses
			// that id, not each line's own inventoryOutId.
			result = getDb().insert("inventory_out", null, values);
			result += insertDetail(id, record.getList());
		} catch (Exception e) {
			// Exceptions from the header or the lines are printed, not rethrown, and result keeps
			// what was summed before the failure.
			e.printStackTrace();
		} finally {
			closeDbConnetion();
		}
		return result;
	}

	/**
	 * 写入销售记录
	 */
	public long insert(InventoryOutVO inventoryOut) throws Exception {
		// Same columns, order of writes and return value as insert(T), taking an InventoryOutVO
		// directly instead of a cast Sale.
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id", inventoryOut.getId());
			values.put("store_id", inventoryOut.getStoreId());
			values.put("trade_num", inventoryOut.getTradeNum());
			values.put("trade_amount", inventoryOut.getTradeAmount());
			values.put("Discount", inventoryOut.getDiscount());
			values.put("trade_memo", inventoryOut.getTradeMemo());
			values.put("user_id", inventoryOut.getUserId());
			values.put("mem_id", inventoryOut.getMemId());
			values.put("trade_time", inventoryOut.getTradeTime()
					.getTime());
			values.put("op_time",
					DateUtils.dateToString(inventoryOut.getOpTime(),
							"yyyy-MM-dd HH:mm:ss"));
			values.put("Integral", inventoryOut.getIntegral());
			values.put("use_integral", inventoryOut.getUseIntegral() == null ? 0 : inventoryOut.getUseIntegral());
			values.put("deduction_integral", inventoryOut.getDeductionIntegral() == null ? 0d : inventoryOut.getDeductionIntegral().doubleValue());
			values.put("day", inventoryOut.getDay());
			values.put("week", inventoryOut.getWeek());
			values.put("month", inventoryOut.getMonth());
			values.put("year", inventoryOut.getYear());
			values.put("payment_type", inventoryOut.getPaymentType());
			values.put("trade_state", inventoryOut.getTradeState());
			values.put("transaction_Id", inventoryOut.getTransactionId());
			values.put("op_type", inventoryOut.getOpType());
			values.put("synch_state", inventoryOut.getSynchState());

			String id = inventoryOut.getId();
			result = getDb().insert("inventory_out", null, values);
			result += insertDetail(id, inventoryOut.getList());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbConnetion();
		}
		return result;
	}

	/**
	 * 更新销售记录，并标记为已同步
	 */
	@Override
	public <T> int update(T entity) throws Exception {
		// Returns the number of headers changed, 0 when none has the record's id.
		int result = 0;
		try {
			// A wrong entity type throws here and, unlike insert, the exception is rethrown to the
			// caller.
			InventoryOutVO record = (InventoryOutVO) entity;
			ContentValues values = new ContentValues();
			values.put("store_id", record.getStoreId());
			values.put("trade_num", record.getTradeNum());
			values.put("trade_amount", record.getTradeAmount());
			values.put("Discount", record.getDiscount());
			values.put("trade_memo", record.getTradeMemo());
			values.put("user_id", record.getUserId());
			values.put("mem_id", record.getMemId());
			values.put("trade_time", record.getTradeTime().getTime());
			// op_time is set to the current time rather than taken from the record.
			values.put("op_time", DateUtils.dateToString(new Date(),
					"yyyy-MM-dd HH:mm:ss"));
			values.put("Integral", record.getIntegral());
			values.put("use_integral", record.getUseIntegral() != null ? record.getUseIntegral() : 0);
			values.put("deduction_integral", record.getDeductionIntegral() == null ? 0d : record.getDeductionIntegral().doubleValue());
			
			values.put("day", record.getDay());
			values.put("week", record.getWeek());
			values.put("month", record.getMonth());
			values.put("year", record.getYear());
			values.put("payment_type", record.getPaymentType());
			values.put("trade_state", record.getTradeState());
			values.put("transaction_Id", record.getTransactionId());
			values.put("op_type", record.getOpType());
			// Whatever synch_state the record holds, the header is saved as synchronized; its
			// lines are not touched by this method.
			values.put("synch_state", SynchState.SYNCHRONIZED.value());

			// id serves only as the key and is never changed.
			result = getDb().update("inventory_out", values,
					"id" + " = ?", new String[] { record.getId() });
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
		return result;

	}

	/**
	 * 写入销售记录详情
	 *
	 * @param salesRecordId
	 *            所属销售记录ID
	 * @param list
	 *            销售详情列表
	 */
	public long insertDetail(String salesRecordId, List<?> list)
			throws Exception {
		long result = 0;
		try {
			// A null list throws and the exception is rethrown; an empty list writes nothing and
			// returns 0.
			for (Object obj : list) {
				// Every element must be an InventoryOutDetail; SaleDetail lines qualify, as the
				// readers place them in such lists.
				InventoryOutDetail detail = (InventoryOutDetail) obj;
				ContentValues values = new ContentValues();
				// The passed detail objects are changed in place: a missing op_time becomes now
				// and a null or empty id gets a new GUID, so after the call the caller holds the
				// values that were written.
				if (detail.getOpTime() == null) {
					detail.setOpTime(new Date());
				}
				if(detail.getId() == null || detail.getId().equals("")){
					detail.setId(UUIDGenerator.newGuid());
				}
				values.put("id", detail.getId());
				// salesRecordId replaces whatever header id the detail itself carries.
				values.put("sales_record_id",
						salesRecordId);
				values.put("catalog_id",
						detail.getCatalogId());
				values.put("commodity_id",
						detail.getCommodityId());
				values.put("trade_price",
						detail.getTradePrice());
				values.put("trade_num",
						detail.getTradeNum());
				values.put("trade_amount",
						detail.getTradeAmount());
				values.put("op_time",
						DateUtils.dateToString(detail.getOpTime(),
								"yyyy-MM-dd HH:mm:ss"));
				values.put("op_type", detail.getOpType());
				values.put("trade_memo",
						detail.getTradeMemo());
				values.put("synch_state",
						detail.getSynchState());
				// Adds each line's row ID, so three lines stored at row IDs 4, 5 and 6 return 15,
				// not 3.
				result += getDb().insert(
						"inventory_out_detail",
						null, values);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
		return result;
	}

	/**
	 * 更新销售记录详情
	 *
	 * @param detail
	 *            销售详情
	 */
	public int updateDetail(InventoryOutDetail detail) throws Exception {
		// Returns the rows changed, 0 when no line has the detail's id; every column except id is
		// overwritten, including the owning sale id.
		int result = 0;
		try {
			ContentValues v = new ContentValues();
			v.put("sales_record_id",
					detail.getInventoryOutId());
			v.put("catalog_id", detail.getCatalogId());
			v.put("commodity_id",
					detail.getCommodityId());
			v.put("trade_price", detail.getTradePrice());
			v.put("trade_num", detail.getTradeNum());
			v.put("trade_amount", detail.getTradeAmount());
			// op_time is taken from the detail as given, not refreshed as update does for headers.
			v.put("op_time",
					DateUtils.dateToString(detail.getOpTime(),
							"yyyy-MM-dd HH:mm:ss"));
			v.put("op_type", detail.getOpType());
			v.put("trade_memo", detail.getTradeMemo());
			v.put("synch_state", detail.getSynchState());
			result = getDb().update(
					"inventory_out_detail", v,
					"id" + " = ?",
					new String[] { detail.getId() });
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
		return result;
	}

	/**
	 * 获取销售记录总数
	 */
	public int getCountSales() throws Exception {
		int result = 0;
		Cursor cs = null;
		try {
			// Counts every header, D-marked and unsynced ones included; COUNT always yields a
			// single row, so LIMIT 1 does not change the result.
			String sql = "SELECT COUNT(*) as num FROM " + "inventory_out"
					+ " LIMIT 1";
			cs = getDb().rawQuery(sql, null);
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				result = cs.getInt(cs.getColumnIndex("num"));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return result;
	}

	/**
	 * 获取未同步的销售记录数
	 */
	public int getNoSynCountSales() throws Exception {
		int result = 0;
		Cursor cs = null;
		try {
			// Counts headers with synch_state 0 across every store and user, D-marked ones
			// included.
			String sql = "SELECT COUNT(*) as num FROM "
					+ "inventory_out" + " WHERE "
					+ "synch_state" + " = ?" + " LIMIT 1";
			cs = getDb().rawQuery(
					sql,
					new String[] { "0" });
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				result = cs.getInt(cs.getColumnIndex("num"));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return result;
	}

	
	/**
	 * 删除指定销售单
	 *
	 * @param id
	 *            销售记录ID
	 */
	public int delteSales(String id) throws Exception {
		// Sum of header and line rows changed, so a sale with 3 lines returns 4; 0 when the sale
		// is missing, already marked D, or the work failed.
		int result = 0;
		ContentValues values = new ContentValues();
		try {
			// getRecord skips D-marked headers, so a second delete of the same id finds nothing
			// and changes neither rows nor the member.
			Sale record = getRecord(id, 0);
			if (record != null) {
				// 更新销售记录状态
				values.put("op_type", OperationType.DELETE.value());
				values.put("op_time", DateUtils.dateToString(
						new Date(), "yyyy-MM-dd HH:mm:ss"));
				values.put("synch_state",
						SynchState.NOT_SYNCHRONIZED.value());
				result = getDb().update("inventory_out", values,
						"id" + " = ?", new String[] { id });
				// 更新销售记录详情状态
				result += getDb().update(
						"inventory_out_detail",
						values, "sales_record_id" + " = ?",
						new String[] { id });

				// Only sales tied to a member touch member data; the sale's amount and Integral go
				// to MemberDao.updateRecord with a last argument of 0.
				if (record.getMemId() != null) {// 去除该单积分
					MemberDao dao = new MemberDao(context);
					MemberShipInfo member = dao.getById(record.getMemId());
					if (member != null) {
						dao.updateRecord(record.getTradeAmount(),
								record.getIntegral(), member, 0);
					}
				}
			}
		} catch (Exception e) {
			// Errors, including ones from the member step after the rows were marked, are printed
			// and not rethrown.
			e.printStackTrace();
		} finally {
			closeDbConnetion();
		}
		return result;
	}
	
	/**
	 * 保留最近的指定数目销售数据，其他均删除
	 *
	 * @param num
	 *            保留最近多少条数据
	 */
	public void reserveData(int num) throws Exception {
		// Keeps the num headers with the latest trade_time and removes the rest with their lines,
		// whatever their op_type or synch_state: with 80 headers and num 50 the 30 oldest go. num
		// 0 deletes every header and line, while a negative num means no limit in SQLite, so
		// nothing is deleted.
		try {
			// 删除保留数据之外的销售详情记录
			getDb().delete(
					"inventory_out_detail",
					"sales_record_id"
							+ " NOT IN (SELECT " + "id" + " FROM "
							+ "inventory_out" + " ORDER BY "
							+ "trade_time" + " DESC LIMIT " + num
							+ ")", null);
			// 删除保留数据之外的其他销售记录（销售记录）
			getDb().delete(
					"inventory_out",
					"id" + " NOT IN (SELECT " + "id"
							+ " FROM " + "inventory_out"
							+ " ORDER BY " + "trade_time" + " DESC "
							+ "LIMIT " + num + ")", null);
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
	}

	/**
	 * 更新记录的同步状态
	 *
	 * @param id
	 *            销售记录ID
	 */
	public void updateSynchState(String id) throws Exception {
		// The header and every one of its detail lines get a fresh op_time and the synchronized
		// state. Their op_type stays, so a delete mark is kept.
		ContentValues values = new ContentValues();
		try {
			// 更新销售记录状态
			values.put("op_time", DateUtils.dateToString(new Date(),
					"yyyy-MM-dd HH:mm:ss"));
			values.put("synch_state", SynchState.SYNCHRONIZED.value());
			// An unknown id updates no rows and raises no error; the counts of changed rows are
			// not returned.
			getDb().update("inventory_out", values,
					"id" + " = ?", new String[] { id });

			// 更新销售记录详情状态
			getDb().update(
					"inventory_out_detail",
					values,
					"sales_record_id" + " = ?",
					new String[] { id });
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
	}

	/**
	 * 获取销售统计信息
	 */
	public Statistics getStatistics(String user_id, String store_id,
			String dateStr, int synch_state) throws Exception {
		// Null only if the cursor is null.
		Statistics sales = null;

		Cursor cs = null;

		try {

			List<String> args = new ArrayList<String>();
			args.add(store_id);
			args.add("D");

			// The period filters compare the day, week, month and year columns stored on each
			// header with today's values from DateUtils.
			Date date = new Date();
			String sql = "";
			// day matches today's day and month, week matches this week's number, and any other
			// dateStr, null included, falls back to this month; the year test is appended for all
			// three below.
			if ("day".equals(dateStr)) {
				// The DateUtils values are written into the SQL as numbers, so args holds only
				// store_id, D and possibly user_id, in the order of the placeholders.
				sql += " AND " + "day" + " = "
						+ DateUtils.getDay(date) + " AND " + "month"
						+ " = " + DateUtils.getMonth(date);
			} else if ("week".equals(dateStr)) {
				sql += " AND " + "week" + " = "
						+ DateUtils.getWeek(date);
			} else {
				sql += " AND " + "month" + " = "
						+ DateUtils.getMonth(date);
			}

			// Only 0 adds a filter: 0 totals unsynced sales alone, while any other value totals
			// synced and unsynced sales together.
			if (synch_state == 0) {
				sql += " AND " + "synch_state" + " = " + synch_state;
			}
			StoreService service = new StoreService(context);
			int role = service.getUserStoreRole(store_id);
			// Same role rule as getRecords: role 1 totals every user's sales in the store, any
			// other value only those of user_id.
			if (1 != role) {
				sql += " AND " + "user_id" + " = ?";
				args.add(String.valueOf(user_id));
			}

			// D-marked sales are excluded, and the totals cover trade_num and trade_amount of the
			// matching headers.
			sql = "SELECT sum(" + "trade_num"
					+ ") as num, sum(" + "trade_amount"
					+ ") as amount FROM " + "inventory_out"
					+ " WHERE " + "store_id" + " = ? AND ("
					+ "op_type" + " != ? OR " + "op_type"
					+ " isnull)" + sql + " AND " + "year" + " = "
					+ DateUtils.getYear(date);

			cs = getDb().rawQuery(sql,
					args.toArray(new String[args.size()]));
			if (cs != null) {
				sales = new Statistics();
				// An aggregate without GROUP BY returns exactly one row, so moveToFirst finds a
				// row even when no sale matches; SQLite's SUM over no rows is NULL.
				cs.moveToFirst();
				sales.setTrade_num(cs.getInt(cs.getColumnIndex("num")));
				sales.setTrade_amount(cs.getDouble(cs.getColumnIndex("amount")));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}

			closeDbConnetion();
		}
		return sales;
	}

	@Override
	public void removeLocalData() {
		try {
			// Removes only headers that are both marked D and already synchronized (state 1);
			// their detail lines are not deleted here.
			getDb().delete("inventory_out", "op_type = ? AND synch_state = 1", new String[]{"D"});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}
	}

}
