/*
 * Reads and writes shop records in t_store and the links between users and shops in user_store.
 * Writes made on the device stamp op_type, op_time and a synch_state from SynchType. insert and
 * update instead keep the entity's own op_type and op_time and set SynchState.SYNCHRONIZED.
 * Removing a single shop is an update of op_type, and the list queries and getById skip rows whose
 * op_type is 'D'. Each method that touches the database releases the connection through
 * closeDbConnetion in its finally block. Most of them log and swallow exceptions, but
 * IntegralruleQuery and getById rethrow.
 */
package com.shop.assistant.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoreVODao extends CCKJDao<StoreVO> {

    public StoreVODao(Context context) {
        super(context, "t_store");
    }

    /**
     * Although more columns are selected, only id and name are copied into each StoreVO. The list
     * comes back empty when there are no rows or the query fails.
     */
    public List<StoreVO> queryStoreFromDb() {
        Cursor cs = null;
        List<StoreVO> list = new ArrayList<StoreVO>();
        try {
            // The isnull test keeps rows whose op_type is NULL. op_type != 'D' alone would drop
            // them, because a comparison with NULL is never true.
            String sql = "SELECT id, name, address, post_code, Integral_rule, account, status, owner_name, owner_mobile, " +
                    "op_type, synch_state, op_time FROM t_store WHERE (op_type != 'D' OR op_type isnull)";
            cs = getDb().rawQuery(sql, null);
            if (cs != null && cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    StoreVO storeVO = new StoreVO();
                    String id = cs.getString(cs.getColumnIndex("id"));
                    String name = cs.getString(cs.getColumnIndex("name"));
                    storeVO.setId(id);
                    storeVO.setName(name);
                    list.add(storeVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            closeDbConnetion();
        }
        return list;
    }


    public List<StoreVO> queryStoreFromDb_A() {
        Cursor cs = null;
        List<StoreVO> list = new ArrayList<StoreVO>();
        try {
            // The left join keeps shops that have no user_store row. A shop linked by two
            // user_store rows comes back twice, once per row, since nothing groups by shop.
            String sql = "SELECT a.id, a.name, a.[owner_mobile],a.address,a.remarks, a.op_type, a.Integral_rule, a.account, a.owner_name,b.store_id,b.role,a.op_type, a.synch_state, a.payment_mode FROM t_store a left join user_store b on a.id =b.store_id WHERE (a.op_type != 'D' OR a.op_type isnull)";
            cs = getDb().rawQuery(sql, null);
            if (cs != null && cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    StoreVO storeVO = new StoreVO();
                    storeVO.setId(cs.getString(cs.getColumnIndex("id")));
                    storeVO.setName(cs.getString(cs.getColumnIndex("name")));
                    storeVO.setAddress(cs.getString(cs.getColumnIndex("address")));
                    storeVO.setAccount(cs.getString(cs.getColumnIndex("account")));
                    storeVO.setOwnerMobile(cs.getString(cs.getColumnIndex("owner_mobile")));
                    storeVO.setRole(cs.getInt(cs.getColumnIndex("role")));
                    storeVO.setPaymentMode(cs.getInt(cs.getColumnIndex("payment_mode")));
                    storeVO.setRemarks(cs.getString(cs.getColumnIndex("remarks")));
                    list.add(storeVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            closeDbConnetion();
        }
        return list;
    }


    /**
     * Adds one shop owned by BaseApplication.USER_ID, stamped ADD with the current time. Returns
     * the new rowid, or -1 if SQLite rejects the row. Returns 0 when the free-size check is 0 or
     * an exception was logged.
     */
    public long insertStoreInfoDb(Store store) {
        long flag = 0;
        try {
            // Nothing is written when getSDFreeSize reports 0.
            if (SDCardFileUtils.getSDFreeSize() != 0) {
                ContentValues values = new ContentValues();
                values.put("id", store.getId());
                values.put("name", store.getName());
                values.put("ownerId", BaseApplication.USER_ID);
                values.put("address", store.getAddress());
                values.put("post_code", store.getPostCode());
                values.put("account", store.getAccount());
                values.put("status", store.getStatus());
                values.put("owner_name", store.getOwnerName());
                values.put("owner_mobile", store.getOwnerMobile());
                values.put("remarks", store.getRemarks());
                values.put("payment_mode", store.getPaymentMode());
                values.put("synch_state", SynchType.SYNCH.value());
                // A missing integral rule or integral deduction is stored as 0 rather than NULL.
                if (store.getIntegralRule() == null) {
                    values.put("Integral_rule", 0);
                } else {
                    values.put("Integral_rule", store.getIntegralRule());
                }
                values.put("integral_deduction", store.getIntegralDeduction() == null ? 0 : store.getIntegralDeduction());
                values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                values.put("op_type", OperationType.ADD.value());
                flag = getDb().insert("t_store", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }

        return flag;
    }

    /**
     * @title 功能：返回店铺的用户ID
     */
    public String getStoreUserID() {
        Cursor cs = null;
        String userId = null;
        try {
            // LIMIT 0, 1 means offset 0 and one row, so only the first row's user_id is read. The
            // result is null if the table is empty or the query fails.
            cs = getDb().rawQuery("SELECT user_id FROM t_store LIMIT 0, 1", null);
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                userId = cs.getString(cs.getColumnIndex("user_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            closeDbConnetion();
        }
        return userId;
    }

    /**
     * 功能：删除全部店铺信息
     */
    public int delete() {
        int count = 0;
        try {
            // A null where clause deletes every row. The return value is the number of rows
            // removed, or 0 after a logged error.
            count = getDb().delete("t_store", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return count;
    }

    /**
     * 根据 Store_id 来删除数据
     */
    public int deleteStoreItem(String Store_id) {
        // Marks the shop instead of deleting it: op_type becomes DELETE, op_time becomes now and
        // synch_state becomes SYNCH, so the row stays in the table. Returns the number of rows
        // updated, which is 0 if none matched or on error.
        int flag = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id", Store_id);
            values.put("op_type", OperationType.DELETE.value());
            values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchType.SYNCH.value());
            flag = getDb().update("t_store", values, "id= ?", new String[]{Store_id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    /**
     * 更新店铺的显示信息
     */
    public long updateStoreLocal(Store store) {
        // Overwrites the shop's columns by id, keeping whatever op_type the Store carries rather
        // than stamping one. integral_deduction is left untouched. Returns the number of rows
        // updated, or -1 after a logged exception.
        long flag = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", store.getId());
            values.put("name", store.getName());
            values.put("ownerId", BaseApplication.USER_ID);
            values.put("address", store.getAddress());
            values.put("post_code", store.getPostCode());
            values.put("account", store.getAccount());
            values.put("status", store.getStatus());
            values.put("payment_mode", store.getPaymentMode());
            values.put("owner_name", store.getOwnerName());
            values.put("remarks", store.getRemarks());
            values.put("owner_mobile", store.getOwnerMobile());
            if (store.getIntegralRule() == null) {
                values.put("Integral_rule", 0);
            } else {
                values.put("Integral_rule", store.getIntegralRule());
            }
            values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type", store.getOpType());
            values.put("synch_state", SynchType.SYNCH.value());
            flag = getDb().update("t_store", values, "id= ?", new String[]{store.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    /**
     * 插入店铺信息列表
     */
    public long insertStorelist(List<StoreVO> storeVOs) {
        // Inserts each element as a separate statement with no surrounding transaction, so an
        // exception mid-list leaves the earlier rows written. The result is the rowid of the last
        // insert only. For three shops it is the third one's rowid, or -1 if that one was rejected
        // even though the first two succeeded.
        long flag = 0;
        try {
            if (SDCardFileUtils.getSDFreeSize() != 0) {
                // One ContentValues is reused for every shop. Every key is put again on each pass,
                // so no value carries over from the previous shop.
                ContentValues values = new ContentValues();
                if (storeVOs != null) {
                    for (StoreVO store : storeVOs) {
                        values.put("id", store.getId());
                        values.put("name", store.getName());
                        values.put("ownerId", BaseApplication.USER_ID);
                        values.put("address", store.getAddress());
                        values.put("post_code", store.getPostCode());
                        values.put("account", store.getAccount());
                        values.put("status", store.getStatus());
                        values.put("payment_mode", store.getPaymentMode());
                        values.put("owner_name", store.getOwnerName());
                        values.put("owner_mobile", store.getOwnerMobile());
                        values.put("remarks", store.getRemarks());
                        values.put("synch_state", SynchType.SYNCH.value());
                        if (store.getIntegralRule() == null) {
                            values.put("Integral_rule", 0);
                        } else {
                            values.put("Integral_rule", store.getIntegralRule());
                        }
                        values.put("integral_deduction", store.getIntegralDeduction() == null ? 0 : store.getIntegralDeduction());
                        values.put("op_type", OperationType.ADD.value());
                        values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        flag = getDb().insert("t_store", null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    /**
     * 插入用户与店铺的关联列表
     */
    public long insertUserStore(List<StoreVO> storeVOs) {
        // Replaces the whole user_store table with links from BaseApplication.USER_ID to the given
        // shops. Each link takes its id from getUserStoreId and its role and op_type from the
        // StoreVO. Returns the last insert's rowid.
        long flag = 0;
        try {
            if (SDCardFileUtils.getSDFreeSize() != 0) {
                //删除原有的数据
                getDb().delete("user_store", null, null);
                ContentValues values = new ContentValues();
                // The table has already been cleared above, so a null list leaves user_store empty
                // and returns 0.
                if (storeVOs != null) {
                    for (StoreVO storeVO : storeVOs) {
                        values.put("id", storeVO.getUserStoreId());
                        values.put("store_id", storeVO.getId());
                        values.put("user_id", BaseApplication.USER_ID);
                        values.put("role", storeVO.getRole());
                        values.put("op_type", storeVO.getOpType());
                        values.put("synch_state", SynchType.SYNCH.value());
                        flag = getDb().insert("user_store", null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }


    /**
     * 更新Integral_rule的状态
     */

    public long updataStoreInfo(String storeid, String Integral_rule, String integral_Deduction) {
        // Writes the two integral settings exactly as the given strings and stamps op_type UPDATE.
        // Returns the number of rows updated, or -1 after a logged exception.
        long flag = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id", storeid);
            values.put("Integral_rule", Integral_rule);
            values.put("integral_deduction", integral_Deduction);
            values.put("op_type", OperationType.UPDATE.value());
            values.put("op_time", DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchType.SYNCH.value());
            flag = getDb().update("t_store", values, "id= ?", new String[]{storeid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;

    }

    /**
     * 返回积分模式
     */
    public int IntegralruleQuery(String store_id) throws Exception {
        Cursor cs = null;
        int integralRule = 0;
        try {
            // Queries the table name held by the base class. Returns 0 when no row has this id,
            // and rethrows query errors after closing the cursor and connection.
            String integralSql = "select Integral_rule from " + tableName + " WHERE id = ?";
            cs = getDb().rawQuery(integralSql, new String[]{store_id});
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                integralRule = cs.getInt(cs.getColumnIndex("Integral_rule"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cs != null) {
                cs.close();
            }
            closeDbConnetion();
        }
        return integralRule;
    }

    @Override
    public StoreVO getById(String id) throws Exception {
        // Always returns a StoreVO, never null. When no active row has this id, the object comes
        // back with nothing set, so callers must check its id. If several rows matched, the last
        // row's values would remain.
        Cursor cs = null;
        StoreVO store = new StoreVO();
        try {
            cs = getDb().rawQuery("SELECT id, name, address, owner_mobile, Integral_rule, remarks, integral_deduction, account, payment_mode FROM "
                    + tableName + " WHERE id = ? AND (op_type != 'D' OR op_type isnull)", new String[]{id});
            if (cs != null) {
                while (cs.moveToNext()) {
                    store.setId(cs.getString(cs.getColumnIndex("id")));
                    store.setName(cs.getString(cs.getColumnIndex("name")));
                    store.setAddress(cs.getString(cs.getColumnIndex("address")));
                    store.setAccount(cs.getString(cs.getColumnIndex("account")));
                    store.setRemarks(cs.getString(cs.getColumnIndex("remarks")));
                    store.setOwnerMobile(cs.getString(cs.getColumnIndex("owner_mobile")));
                    store.setIntegralRule(cs.getInt(cs.getColumnIndex("Integral_rule")));
                    store.setIntegralDeduction(cs.getInt(cs.getColumnIndex("integral_deduction")));
                    store.setPaymentMode(cs.getInt(cs.getColumnIndex("payment_mode")));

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
        return store;
    }


    public int getUserStoreRole(String store_id) throws Exception {
        Cursor cs = null;
        int role = 0;
        try {
            // Only store_id is matched, not user_id. When several users are linked to a shop, the
            // role from the first row returned is used. The result is 0 when there is no row or
            // the query fails.
            cs = getDb().rawQuery("SELECT role FROM user_store WHERE store_id = ?", new String[]{store_id});
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                role = cs.getInt(cs.getColumnIndex("role"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
            closeDbConnetion();
        }
        return role;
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
    public <T> long insert(T entity) throws Exception {
        // Writes a Store as received, with its own op_type and op_time and
        // SynchState.SYNCHRONIZED, unlike insertStoreInfoDb, which stamps ADD and the current
        // time. A non-Store entity raises ClassCastException, which is caught and logged, and 0 is
        // returned.
        long flag = 0;
        try {
            Store store = (Store) entity;
            ContentValues values = new ContentValues();
            values.put("id", store.getId());
            values.put("name", store.getName());
            values.put("ownerId", BaseApplication.USER_ID);
            values.put("address", store.getAddress());
            values.put("post_code", store.getPostCode());
            // Integral_rule is put as given, so a null rule is stored as NULL here.
            // integral_deduction still falls back to 0.
            values.put("Integral_rule", store.getIntegralRule());
            values.put("integral_deduction", store.getIntegralDeduction() == null ? 0 : store.getIntegralDeduction());
            values.put("account", store.getAccount());
            values.put("status", store.getStatus());
            values.put("payment_mode", store.getPaymentMode());
            values.put("owner_name", store.getOwnerName());
            values.put("owner_mobile", store.getOwnerMobile());
            values.put("remarks", store.getRemarks());
            values.put("op_type", store.getOpType());
            values.put("op_time", DateUtils.dateToString(store.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            flag = getDb().insert("t_store", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    @Override
    public <T> int update(T entity) throws Exception {
        // Updates by id without writing the id column. Returns the number of rows matched, or 0
        // when none match or after a logged exception.
        int flag = 0;
        try {
            Store store = (Store) entity;
            ContentValues values = new ContentValues();
            values.put("name", store.getName());
            values.put("address", store.getAddress());
            values.put("post_code", store.getPostCode());
            values.put("Integral_rule", store.getIntegralRule());
            values.put("integral_deduction", store.getIntegralDeduction() == null ? 0 : store.getIntegralDeduction());
            values.put("account", store.getAccount());
            values.put("status", store.getStatus());
            values.put("payment_mode", store.getPaymentMode());
            values.put("owner_name", store.getOwnerName());
            values.put("owner_mobile", store.getOwnerMobile());
            values.put("op_type", store.getOpType());
            values.put("remarks", store.getRemarks());
            values.put("op_time", DateUtils.dateToString(store.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            flag = getDb().update("t_store", values, "id= ?", new String[]{store.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }
}
