/*
 * Reads and writes commodity rows of the t_commodity SQLite table, using the database handle that
 * the CCKJDao base hands out through getDb(). Most methods run a single insert, update, delete or
 * query and then call closeDbConnetion() in a finally block, closing any cursor first, so no
 * handle or cursor is kept between calls. batchInsert manages its own transaction and closes the
 * database itself. A soft delete only stamps op_type and synch_state: the paged list query hides
 * such rows, while isSynchgoods still returns them as long as synch_state is 0. Most failures are
 * printed and turned into a default result (0, -1, an empty list or an empty string), but insert
 * and batchInsert rethrow.
 */
package com.shop.assistant.db.goods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO bound to the table name given to the base constructor. CommodityVO is the base's type
 * argument, yet the write methods take Commodity objects or cast entities to Commodity.
 */
public class GoodsDao extends CCKJDao<CommodityVO> {

    public GoodsDao(Context context) {
        super(context, "t_commodity");
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row.
     * It returns 0 when the free-space check fails or when an exception is caught. Unlike
     * insert(), it leaves dis_price4, dis_price5 and min_price unset, always writes is_using as 1
     * (on sale), and stores the caller's synch_state as given.
     */
    public long insertgoodsInfoDb(Commodity gvo) {
        long flag = 0;
        // Runs before the try, so on this path the database is neither opened nor closed. Only a
        // reported free size of exactly 0 skips the insert.
        if (SDCardFileUtils.getSDFreeSize() == 0) {
            return flag;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", gvo.getId());
            values.put("store_id", gvo.getStoreId());
            values.put("catalog_id", gvo.getCatalogId());
            values.put("code", gvo.getCode());
            values.put("name", gvo.getName());
            values.put("Brand", gvo.getBrand());
            values.put("spec_size", gvo.getSpecSize());
            values.put("color", gvo.getColor());
            values.put("dis_price", gvo.getDisPrice());
            values.put("dis_price2", gvo.getDisPrice2());
            values.put("dis_price3", gvo.getDisPrice3());
            values.put("mem_price", gvo.getMemPrice());
            // op_time is stored as zero-padded "yyyy-MM-dd HH:mm:ss" text. With this format,
            // string order equals time order, which the list query's "order by a.op_time desc"
            // depends on.
            values.put("op_time", DateUtils.dateToString(gvo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type", gvo.getOpType());
            values.put("is_using", 1);
            values.put("synch_state", gvo.getSynchState());
            SQLiteDatabase db = getDb();
            flag = db.insert("t_commodity", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;

    }

    /**
     * 查询商品信息
     *
     * @param start    偏移量
     * @param pages    条数
     * @param catalogM ONSALE 为在售
     *                 UNDERFRAME 为下架
     *                 ALL 为全部
     *                 为空时为在售，为其他内容时为分类Id
     */
    public List<CommodityVO> queryGoodsListInfoFromDb(int start, int pages, String store_id, String param, String catalogM) {
        // The filter is built in two parts. where holds conditions with ? placeholders and sits
        // before "a.store_id=?"; where2 holds only literal is_using tests and sits after it.
        // Because of that layout, args must be filled in this order: search pattern twice, catalog
        // id, store id, offset, count. Example: param "tea", catalogM "c1", store "s1", start 20,
        // pages 10 gives args [%tea%, %tea%, c1, s1, 20, 10], which returns rows 21 to 30 of the
        // newest-first order.
        Cursor cs = null;
        List<CommodityVO> commoditys = new ArrayList<CommodityVO>();
        try {
            String where = "";
            String where2 = "";
            List<String> args = new ArrayList<String>();
            // Only the empty string skips the search. A null param passes this test, and the
            // pattern becomes "%null%".
            if (!"".equals(param)) {
                where = where + " AND (a.name LIKE ? or a.code like ?) ";
                args.add("%" + param + "%");
                args.add("%" + param + "%");
            }
            // An empty catalogM behaves like ONSALE. "ALL" adds no condition at all, and any other
            // value is treated as a catalog id.
            if (!"".equals(catalogM)) {
                if ("ALL".equals(catalogM)) {
                    // 不限制上架状态
                } else if ("ONSALE".equals(catalogM)) {
                    where2 = where2 + " AND a.is_using = 1";
                } else if ("UNDERFRAME".equals(catalogM)) {
                    where2 = where2 + " AND a.is_using = 0";
                } else {
                    where = where + " AND a.catalog_id = ?";
                    args.add(catalogM);
                }
            } else {
                where2 = where2 + " AND a.is_using = 1";
            }
            // Rows whose op_type is 'D' are dropped, but a null op_type is kept. The left join
            // keeps goods with no matching t_catalog_m row; their cname is null. "LIMIT ?,?" reads
            // the offset first, then the row count.
            String cmsql = "select distinct a.id,a.code,a.name,a.[Brand],a.[spec_size],a.[color],"
                    + "a.is_using,a.dis_price,a.dis_price2,a.dis_price3,a.mem_price,a.store_id,a.op_time,"
                    + "a.catalog_id, b.name as cname from t_commodity a left join t_catalog_m b on a.catalog_id = b.id  where (a.op_type != 'D' or a.op_type isnull) "
                    + where + "and a.store_id=? " + where2 + " order by a.op_time desc LIMIT ?,? ";

            args.add(store_id);
            args.add(String.valueOf(start));
            args.add(String.valueOf(pages));
            cs = getDb().rawQuery(cmsql, args.toArray(new String[args.size()]));

            if (cs != null) {
                while (cs.moveToNext()) {
                    CommodityVO commodityVO = new CommodityVO();
                    commodityVO.setId(cs.getString(cs.getColumnIndex("id")));
                    commodityVO.setCode(cs.getString(cs.getColumnIndex("code")));
                    commodityVO.setName(cs.getString(cs.getColumnIndex("name")));
                    commodityVO.setBrand(cs.getString(cs.getColumnIndex("Brand")));
                    commodityVO.setSpecSize(cs.getString(cs.getColumnIndex("spec_size")));
                    commodityVO.setColor(cs.getString(cs.getColumnIndex("color")));
                    // is_using is read as text and parsed. A null value is reported as 0 (off
                    // sale).
                    if (cs.getString(cs.getColumnIndex("is_using")) != null) {
                        commodityVO.setIsUse(Integer.parseInt(cs.getString(cs.getColumnIndex("is_using"))));
                    } else {
                        commodityVO.setIsUse(0);
                    }
                    // Null dis_price2, dis_price3 and mem_price become 0. dis_price gets no such
                    // default: a null there makes Double.valueOf throw. The catch then ends the
                    // loop, and the goods collected so far are returned.
                    String dis_price2 = cs.getString(cs.getColumnIndex("dis_price2"));
                    if (dis_price2 == null) {
                        dis_price2 = "0";
                    }
                    String dis_price3 = cs.getString(cs.getColumnIndex("dis_price3"));
                    if (dis_price3 == null) {
                        dis_price3 = "0";
                    }
                    String mem_price = cs.getString(cs.getColumnIndex("mem_price"));
                    if (mem_price == null) {
                        mem_price = "0";
                    }
                    commodityVO.setDisPrice(Double.valueOf(cs.getString(cs.getColumnIndex("dis_price"))));
                    commodityVO.setDisPrice2(Double.valueOf(dis_price2));
                    commodityVO.setDisPrice3(Double.valueOf(dis_price3));
                    commodityVO.setMemPrice(Double.valueOf(mem_price));
                    commodityVO.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
                    commodityVO.setCatalogId(cs.getString(cs.getColumnIndex("catalog_id")));
                    commodityVO.setCatalogName(cs.getString(cs.getColumnIndex("cname")));
                    commoditys.add(commodityVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection, and this happens on both the success
            // path and the exception path.
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return commoditys;
    }

    /**
     * 查询未同步的商品信息
     */
    public List<CommodityVO> isSynchgoods(String storeId) {
        // Collects every row of the store with synch_state 0. There is no op_type filter, so rows
        // marked deleted are included, and their op_type tells the caller which operation each one
        // was. op_time is parsed back into a Date. The secondary prices are not read here.
        Cursor cs = null;
        List<CommodityVO> commoditys = new ArrayList<CommodityVO>();
        try {
            String cmsql = "select distinct id,store_id,catalog_id,code,name,alias,Brand,spec_size,color,description,dis_price,is_using,op_time,op_type,synch_state "
                    + "from t_commodity where store_id=? and synch_state = 0";

            cs = getDb().rawQuery(cmsql, new String[]{storeId});

            // With getCount() 0 the loop is skipped and an empty list is returned, never null.
            if (cs != null && cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    CommodityVO commodityVO = new CommodityVO();
                    commodityVO.setId(cs.getString(cs.getColumnIndex("id")));
                    commodityVO.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
                    commodityVO.setCatalogId(cs.getString(cs.getColumnIndex("catalog_id")));
                    commodityVO.setCode(cs.getString(cs.getColumnIndex("code")));
                    commodityVO.setName(cs.getString(cs.getColumnIndex("name")));
                    commodityVO.setAlias(cs.getString(cs.getColumnIndex("alias")));
                    commodityVO.setBrand(cs.getString(cs.getColumnIndex("Brand")));
                    commodityVO.setSpecSize(cs.getString(cs.getColumnIndex("spec_size")));
                    commodityVO.setColor(cs.getString(cs.getColumnIndex("color")));
                    commodityVO.setDescription(cs.getString(cs.getColumnIndex("description")));
                    commodityVO.setDisPrice(Double.valueOf(cs.getString(cs.getColumnIndex("dis_price"))));
                    commodityVO.setOpTime(DateUtils.stringToDate(cs.getString(cs.getColumnIndex("op_time")), "yyyy-MM-dd HH:mm:ss"));
                    commodityVO.setOpType(cs.getString(cs.getColumnIndex("op_type")));
                    commodityVO.setSynchState(cs.getInt(cs.getColumnIndex("synch_state")));
                    if (cs.getString(cs.getColumnIndex("is_using")) != null) {
                        commodityVO.setIsUse(Integer.parseInt(cs.getString(cs.getColumnIndex("is_using"))));
                    } else {
                        commodityVO.setIsUse(0);
                    }
                    commoditys.add(commodityVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return commoditys;
    }

    /**
     * The row is kept: this only stamps op_type with OperationType.DELETE, the caller's synch
     * state and the current time. Returns the rows changed, or -1 on failure.
     */
    public int DeleteGoodsDb(String id, int synchType) {
        int flag = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("op_type", OperationType.DELETE.value());
            values.put("synch_state", synchType);
            values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // update returns the number of rows changed: 0 when no row has this id. Putting id in
            // the values rewrites it with the same value. flag stays -1 only if an exception is
            // caught.
            flag = getDb().update("t_commodity", values, "id= ?", new String[]{id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    /**
     * Unlike DeleteGoodsDb, this removes the row outright and writes no op_type or synch_state, so
     * isSynchgoods can no longer return it. Returns the deleted row count: 0 if the id is absent,
     * -1 on an exception.
     */
    public int DeleteGoodsDbA(String id) {
        int flag = -1;
        try {

            flag = getDb().delete("t_commodity", "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;

    }

    /**
     * Writes catalog, code, name, brand, size, color, all four prices, op_type, synch_state and
     * op_time from the VO onto the row with the same id. store_id and is_using are left unchanged.
     * Returns rows changed, 0 if no match, -1 on an exception.
     */
    public int updataGoodsPriceDb(CommodityVO commodityVO) {
        int flag = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", commodityVO.getId());
            values.put("catalog_id", commodityVO.getCatalogId());
            values.put("code", commodityVO.getCode());
            values.put("name", commodityVO.getName());
            values.put("Brand", commodityVO.getBrand());
            values.put("spec_size", commodityVO.getSpecSize());
            values.put("color", commodityVO.getColor());
            values.put("dis_price", commodityVO.getDisPrice());
            values.put("op_type", commodityVO.getOpType());
            values.put("dis_price2", commodityVO.getDisPrice2());
            values.put("dis_price3", commodityVO.getDisPrice3());
            values.put("mem_price", commodityVO.getMemPrice());
            values.put("synch_state", commodityVO.getSynchState());
            values.put("op_time", DateUtils.dateToString(commodityVO.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            flag = getDb().update("t_commodity", values, "id = ?", new String[]{commodityVO.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    //上架、下架
    public int updateGoodsIsUse(String goodsId, int isUse) {
        int flag = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", goodsId);
            values.put("is_using", isUse);
            values.put("op_type", OperationType.UPDATE.value());
            values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            flag = getDb().update("t_commodity", values, "id= ?", new String[]{goodsId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    /**
     * Returns the distinct, non-null, non-empty brands of one store. A non-empty brand argument is
     * matched as a prefix; for example, "Li" becomes the pattern "Li%". SQLite column names are
     * case-insensitive, so "brand" in the added condition refers to the same column as Brand.
     */
    public List<String> getBrandQuery(String storeId, String brand) {
        List<String> list = new ArrayList<String>();
        Cursor cs = null;
        try {
            String where = "";
            String[] args = new String[]{storeId};
            if (!"".equals(brand)) {
                where += " AND brand like ?";
                // The args array is replaced, not extended, so that it holds exactly one value per
                // placeholder: store id, then pattern.
                args = new String[]{storeId, brand + "%"};
            }
            String Brandsql = "SELECT distinct Brand " +
                    " FROM t_commodity " +
                    "WHERE store_id=?" +
                    " AND Brand not null AND Brand != ''"
                    + where;
            cs = getDb().rawQuery(Brandsql, args);
            if (cs != null && cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    list.add(cs.getString(cs.getColumnIndex("Brand")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return list;
    }

    /**
     * Returns the given code itself when some row of the store has it, and an empty string when
     * none does or a query error is caught. A non-empty result therefore means the code is already
     * taken in that store.
     */
    public String getcode(String Barcode, String store_id) {
        String barcode = "";
        Cursor cs = null;
        try {
            String Brandsql = "select code " +
                    " from t_commodity " +
                    "where store_id=? and code=?";
            cs = getDb().rawQuery(Brandsql, new String[]{store_id, Barcode});
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                barcode = cs.getString(cs.getColumnIndex("code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return barcode;
    }

    /**
     * Counts every row of the store, including rows soft-deleted through DeleteGoodsDb. Returns 0
     * on an exception.
     */
    public int getGoodsNum(String store_id) {
        Cursor cs = null;
        int count = 0;
        try {
            String syncSql = "select count(id) " +
                    " from t_commodity " +
                    "where store_id=?";
            cs = getDb().rawQuery(syncSql, new String[]{store_id});
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                // count() always yields one row, so the getCount() check only guards a null
                // cursor.
                count = Integer.valueOf(cs.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return count;
    }

    @Override
    public <T> List<T> getByAttribute(String attributeName, Object value) throws Exception {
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
     * Counts all rows in the table across every store, including soft-deleted ones.
     */
    public int getCommodityCount() {
        Cursor cs = null;
        int count = 0;
        try {
            String sql = "select count(id) from t_commodity";
            cs = getDb().rawQuery(sql, null);
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                count = Integer.valueOf(cs.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return count;
    }

    /**
     * The entity must be a Commodity; any other type throws ClassCastException, which is rethrown
     * after closeDbConnetion() runs. Null optional prices are stored as 0. synch_state is forced
     * to SYNCHRONIZED instead of the entity's own value, unlike batchInsert and insertgoodsInfoDb.
     */
    @Override
    public <T> long insert(T entity) throws Exception {
        try {
            Commodity gvo = (Commodity) entity;
            ContentValues values = new ContentValues();
            values.put("id", gvo.getId());
            values.put("store_id", gvo.getStoreId());
            values.put("catalog_id", gvo.getCatalogId());
            values.put("code", gvo.getCode());
            values.put("name", gvo.getName());
            values.put("Brand", gvo.getBrand());
            values.put("spec_size", gvo.getSpecSize());
            values.put("color", gvo.getColor());
            values.put("dis_price", gvo.getDisPrice());
            values.put("dis_price2", gvo.getDisPrice2() == null ? 0 : gvo.getDisPrice2());
            values.put("dis_price3", gvo.getDisPrice3() == null ? 0 : gvo.getDisPrice3());
            values.put("dis_price4", gvo.getDisPrice4() == null ? 0 : gvo.getDisPrice4());
            values.put("dis_price5", gvo.getDisPrice5() == null ? 0 : gvo.getDisPrice5());
            values.put("min_price", gvo.getMinPrice() == null ? 0 : gvo.getMinPrice());
            values.put("mem_price", gvo.getMemPrice() == null ? 0 : gvo.getMemPrice());
            values.put("op_time", DateUtils.dateToString(gvo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type", gvo.getOpType());
            values.put("is_using", gvo.getIsUse());
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            SQLiteDatabase db = getDb();
            return db.insert("t_commodity", null, values);
        } catch (Exception e) {
            throw e;
        } finally {
            closeDbConnetion();
        }
    }

    /**
     * Inserts all items in one transaction through a single compiled statement, rebinding its 19
     * parameters for each item. A null or empty list returns at once, without opening the
     * database. If any item throws, setTransactionSuccessful is never reached, so endTransaction
     * rolls back every row of the batch, and the exception is rethrown.
     */
    public void batchInsert(List<Commodity> commdityLst) throws Exception {
        if (commdityLst == null || commdityLst.isEmpty()) return;
        SQLiteStatement stat = null;
        SQLiteDatabase db = null;
        try {
            String sql = "insert into t_commodity(id, store_id, catalog_id, code, name, Brand, spec_size, color, dis_price, dis_price2, dis_price3, dis_price4, dis_price5, min_price, mem_price, op_time, op_type, is_using, synch_state)" +
                    " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            db = getDb();
            stat = db.compileStatement(sql);
            db.beginTransaction();
            for (Commodity gvo : commdityLst) {
                // bindString throws IllegalArgumentException on null, so id, store id, catalog id,
                // code, name and op type must be non-null. Brand, size and color are mapped to ""
                // first.
                stat.bindString(1, gvo.getId());
                stat.bindString(2, gvo.getStoreId());
                stat.bindString(3, gvo.getCatalogId());
                stat.bindString(4, gvo.getCode());
                stat.bindString(5, gvo.getName());
                stat.bindString(6, gvo.getBrand() == null ? "" : gvo.getBrand());
                stat.bindString(7, gvo.getSpecSize() == null ? "" : gvo.getSpecSize());
                stat.bindString(8, gvo.getColor() == null ? "" : gvo.getColor());
                stat.bindDouble(9, gvo.getDisPrice());
                stat.bindDouble(10, gvo.getDisPrice2() == null ? 0 : gvo.getDisPrice2());
                stat.bindDouble(11, gvo.getDisPrice3() == null ? 0 : gvo.getDisPrice3());
                stat.bindDouble(12, gvo.getDisPrice4() == null ? 0 : gvo.getDisPrice4());
                stat.bindDouble(13, gvo.getDisPrice5() == null ? 0 : gvo.getDisPrice5());
                stat.bindDouble(14, gvo.getMinPrice() == null ? 0 : gvo.getMinPrice());
                stat.bindDouble(15, gvo.getMemPrice() == null ? 0 : gvo.getMemPrice());
                stat.bindString(16, DateUtils.dateToString(gvo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
                // synch_state comes from each entity here, not forced to SYNCHRONIZED as in
                // insert().
                stat.bindString(17, gvo.getOpType());
                stat.bindLong(18, gvo.getIsUse());
                stat.bindLong(19, gvo.getSynchState());
                stat.executeInsert();
            }
            // Reached only after every executeInsert succeeds; this marks the transaction to
            // commit rather than roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            // endTransaction commits if the transaction was marked successful, and otherwise rolls
            // back. It runs before the statement and database are closed.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            if (stat != null) {
                stat.close();
            }
            // This method closes the database itself instead of calling closeDbConnetion().
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Overwrites every column except id, including alias, description and unit, on the row
     * matching the entity's id. synch_state is forced to SYNCHRONIZED. Unlike insert(), exceptions
     * are printed, not rethrown, so 0 means either no matching row or a failure.
     */
    @Override
    public <T> int update(T entity) throws Exception {
        int flag = 0;
        try {
            Commodity gvo = (Commodity) entity;
            ContentValues values = new ContentValues();
            values.put("store_id", gvo.getStoreId());
            values.put("catalog_id", gvo.getCatalogId());
            values.put("code", gvo.getCode());
            values.put("name", gvo.getName());
            values.put("alias", gvo.getAlias());
            values.put("description", gvo.getDescription());
            values.put("brand", gvo.getBrand());
            values.put("unit", gvo.getUnit());
            values.put("spec_size", gvo.getSpecSize());
            values.put("color", gvo.getColor());
            values.put("dis_price", gvo.getDisPrice());
            values.put("dis_price2", gvo.getDisPrice2() == null ? 0 : gvo.getDisPrice2());
            values.put("dis_price3", gvo.getDisPrice3() == null ? 0 : gvo.getDisPrice3());
            values.put("dis_price4", gvo.getDisPrice4() == null ? 0 : gvo.getDisPrice4());
            values.put("dis_price5", gvo.getDisPrice5() == null ? 0 : gvo.getDisPrice5());
            values.put("min_price", gvo.getMinPrice() == null ? 0 : gvo.getMinPrice());
            values.put("mem_price", gvo.getMemPrice() == null ? 0 : gvo.getMemPrice());
            values.put("op_time", DateUtils.dateToString(gvo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type", gvo.getOpType());
            values.put("is_using", gvo.getIsUse());
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            SQLiteDatabase db = getDb();
            flag = db.update("t_commodity", values, "id= ?", new String[]{gvo.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }
}
