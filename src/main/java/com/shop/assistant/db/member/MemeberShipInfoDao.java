/*
 * Stores member-account records in the t_memberShipInfo table on the device. The single and batch
 * inserts both compile one nine-parameter INSERT, fill it through organizeSQLiteStatement, run it
 * inside a transaction and then close the database directly. The count, update and purge methods
 * release the connection through closeDbConnetion instead. Rows flagged for deletion are
 * physically removed only by removeLocalData.
 */
package com.shop.assistant.db.member;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.Date;
import java.util.List;

/**
 * 会员  Dao
 * @fileName MemeberShipInfoDao.java
 */
public class MemeberShipInfoDao extends CCKJDao<MemberShipInfo> {

    public MemeberShipInfoDao(Context context) {
        super(context, "t_memberShipInfo");
    }

    @Override
    public <T> T getById(String id) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getByAttribute(String attributeName, Object value) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getAll() throws Exception {
        return null;
    }

    /**
     * 返回数据的记录数
     */
    public int getMemberInfoCount() {
        Cursor cs = null;
        int count = 0;
        try {
            // count(id) skips rows whose id is NULL. The single result cell is read as text and
            // parsed into an int. Any failure is logged, and the method then returns 0.
            String sql = "select count(id) " + " from t_memberShipInfo";
            cs = getDb().rawQuery(sql, null);
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                count = Integer.valueOf(cs.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection is released, on success and on error
            // alike.
            if (cs != null) cs.close();
            closeDbConnetion();
        }
        return count;
    }

    @Override
    public <T> long insert(T entity) throws Exception {
        // The result is the rowid returned by executeInsert. Exceptions are rethrown to the caller
        // after the finally block has rolled back and closed the database.
        long flag = 0;
        SQLiteDatabase db = null;
        try {
            String sql = "insert into t_memberShipInfo(id, member_id, count, total_cost, Integral, " +
                    "last_time, op_type, op_time, synch_state) values(?,?,?,?,?,?,?,?,?)";
            db = getDb();
            SQLiteStatement stat = db.compileStatement(sql);
            db.beginTransaction();
            MemberShipInfo membershipInfo = (MemberShipInfo) entity;
            stat = this.organizeSQLiteStatement(stat, membershipInfo);
            flag = stat.executeInsert();
            db.setTransactionSuccessful();

        } catch (Exception e) {
            throw e;
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls the insert back.
            // The database is then closed outright rather than through closeDbConnetion.
            if (db != null && db.inTransaction())
                db.endTransaction();
            if (db != null && db.isOpen())
                db.close();
        }
        return flag;
    }

    public void batchInsert(List<MemberShipInfo> memberShipInfoLst) throws Exception {
        // A null or empty list returns before the database is ever opened.
        if (memberShipInfoLst == null || memberShipInfoLst.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            String sql = "insert into t_memberShipInfo(id, member_id, count, total_cost, Integral, " +
                    "last_time, op_type, op_time, synch_state) values(?,?,?,?,?,?,?,?,?)";
            db = getDb();
            // The statement is compiled once and rebound for each element. Each bind replaces the
            // previous value at its index, so no clearing is needed between rows. All rows share
            // one transaction, so a failure on the third of five elements also discards the first
            // two.
            SQLiteStatement stat = db.compileStatement(sql);
            db.beginTransaction();
            for (MemberShipInfo membershipInfo : memberShipInfoLst) {
                stat = this.organizeSQLiteStatement(stat, membershipInfo);
                stat.executeInsert();
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            throw e;
        } finally {
            if (db != null && db.inTransaction())
                db.endTransaction();
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Parameter indexes follow the INSERT's column order: 1 id, 2 member_id, 3 count (from
     * getTimes), 4 total_cost, 5 Integral, 6 last_time, 7 op_type, 8 op_time, 9 synch_state.
     * bindString rejects null, so id, memberId and opType must be set.
     */
    private SQLiteStatement organizeSQLiteStatement(SQLiteStatement statement, MemberShipInfo membershipInfo) {
        statement.bindString(1, membershipInfo.getId());
        statement.bindString(2, membershipInfo.getMemberId());
        // A missing count or Integral is stored as 0, and a missing total as 0.0, rather than
        // NULL.
        statement.bindLong(3, membershipInfo.getTimes() == null ? 0 : membershipInfo.getTimes().intValue());
        statement.bindDouble(4, membershipInfo.getTotalCost() == null ? 0.0 : membershipInfo.getTotalCost().doubleValue());
        statement.bindLong(5, membershipInfo.getIntegral() == null ? 0 : membershipInfo.getIntegral().intValue());
        // A missing last time is replaced by the current time. It is formatted with the same
        // yyyy-MM-dd HH:mm:ss pattern as every other timestamp here.
        if (membershipInfo.getLastTime() == null) {
            statement.bindString(6, DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            statement.bindString(6, DateUtils.dateToString(membershipInfo.getLastTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        statement.bindString(7, membershipInfo.getOpType());
        statement.bindString(8, DateUtils.dateToString(membershipInfo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
        statement.bindLong(9, membershipInfo.getSynchState());
        return statement;
    }

    @Override
    public <T> int update(T entity) throws Exception {
        // Returns the number of rows matched by id, or -1 if an exception was caught and logged.
        // Unlike the insert path, null fields are written as SQL NULL instead of 0, and the id
        // column itself is never changed.
        int flag =  -1;
        try {
            MemberShipInfo membershipInfo = (MemberShipInfo) entity;
            ContentValues values = new ContentValues();
            values.put("member_id", membershipInfo.getMemberId());
            values.put("count", membershipInfo.getTimes());
            values.put("total_cost", membershipInfo.getTotalCost());
            values.put("Integral", membershipInfo.getIntegral());
            values.put("last_time", DateUtils.dateToString(membershipInfo.getLastTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type", membershipInfo.getOpType());
            values.put("op_time", DateUtils.dateToString(membershipInfo.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("synch_state", membershipInfo.getSynchState());
            flag = getDb().update("t_memberShipInfo", values, "id = ?", new String[]{membershipInfo.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
        return flag;
    }

    @Override
    public void removeLocalData() {
        try {
            // Purges only rows whose op_type is 'D' and whose synch_state equals 1. Rows marked
            // 'D' with any other synch_state are kept.
            getDb().delete("t_memberShipInfo", "op_type = ? AND synch_state = 1", new String[]{"D"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDbConnetion();
        }
    }
}
