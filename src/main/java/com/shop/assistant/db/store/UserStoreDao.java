/*
 * Writes user-to-store link records into the user_store table, mapping a UserStore's fields to
 * columns of matching names. insert and update build the same column set, set synch_state to
 * SYNCHRONIZED whatever the object carries, and store op_time as text. Both only print errors, so
 * callers get a result value instead of an exception.
 */
package com.shop.assistant.db.store;

import android.content.ContentValues;
import android.content.Context;

import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.user.UserStore;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.List;

/**
 * 用户-店铺关系表数据接口
 */
public class UserStoreDao extends CCKJDao<StoreVO>{

    public UserStoreDao(Context context) {
        super(context,"user_store");
    }

    @Override
    public <T> T getById(String id) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getByAttribute(String key, Object value) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getAll() throws Exception {
        return null;
    }

    /**
     * Returns the new row ID, or -1 if SQLite rejects the row or the cast or value building
     * throws (errors are only printed).
     */
    @Override
    public <T> long insert(T t) throws Exception {
        long flag = -1L;
        try {
            UserStore userStore = (UserStore)t;
            ContentValues values = new ContentValues();
            values.put("id",userStore.getId());
            values.put("store_id",userStore.getStoreId());
            values.put("user_id",userStore.getUserId());
            values.put("role",userStore.getRole());
            values.put("op_type",userStore.getOpType());
            // Stored as yyyy-MM-dd HH:mm:ss text; the zero-padded 24-hour fields make string order
            // match time order.
            values.put("op_time", DateUtils.dateToString(userStore.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            flag = getDb().insert(tableName, null, values);
        } catch (Exception e){
            e.printStackTrace();
        }  finally {
            // Runs on every path, including after a printed exception, so the connection is
            // released before flag is returned.
            closeDbConnetion();
        }
        return flag;
    }

    @Override
    public <T> int update(T t) throws Exception {
        // Stays 0 if the cast or value building throws, since the error is only printed; otherwise
        // it is the number of rows whose id matched.
        int flag = 0;
        try {
            UserStore userStore = (UserStore)t;
            ContentValues values = new ContentValues();
            // The id is written back as well, but it is the same id the WHERE clause matches on,
            // so the key never changes.
            values.put("id",userStore.getId());
            values.put("store_id",userStore.getStoreId());
            values.put("user_id",userStore.getUserId());
            values.put("role",userStore.getRole());
            values.put("op_type",userStore.getOpType());
            values.put("op_time", DateUtils.dateToString(userStore.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", SynchState.SYNCHRONIZED.value());
            flag  = getDb().update(tableName, values, "id= ?", new String[]{userStore.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeDbConnetion();
        }
        return flag;
    }

}
