/*
 * Keeps per-user sync records: insert replaces a user's row with a new one, and getAll reads every
 * row back into SynchState objects. Dates are stored as text in the pattern yyyy-MM-dd HH:mm:ss,
 * without milliseconds. Unlike ModuleVersionDao, this class lets exceptions propagate to the
 * caller, while its finally blocks still close the database.
 */
package com.shop.assistant.db.datasynch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.po.dataversion.SynchState;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.List;

public class SynchStateDao extends CCKJDao<SynchState> {

	public SynchStateDao(Context context, String tableName) {
		super(context, tableName);
	}

	/**
	 * 每个用户只留一行：先删去该用户原有的行再写入
	 */
	@Override
	public <T> long insert(T entity) throws Exception {
		try {
			SynchState synchState = (SynchState) entity;
			ContentValues values = new ContentValues();
			values.put("user_id", synchState.getUserId());
			values.put("synch_state", synchState.getSynchState());
			values.put("synch_time", DateUtils.dateToString(synchState.getSynchTime(), "yyyy-MM-dd HH:mm:ss"));
			values.put("data_version", DateUtils.dateToString(synchState.getDataVersion(), "yyyy-MM-dd HH:mm:ss"));
			values.put("lm_time", DateUtils.dateToString(synchState.getLmTime(), "yyyy-MM-dd HH:mm:ss"));
			// Both getDb calls return the same handle, since it is closed only in finally; insert
			// returns the new row id or -1 on failure.
			getDb().delete(tableName, "user_id = ?", new String[] { synchState.getUserId() });
			return getDb().insert(tableName, null, values);
		} finally {
			closeDbConnetion();
		}
	}
	
	@Override
	public <T> T getById(String id) throws Exception {
		return null;
	}

	@Override
	public <T> List<T> getByAttribute(String qname, Object qvalue) throws Exception {
		return null;
	}

	@Override
	public List<SynchState> getAll() throws Exception {
		Cursor cs = null;
		try {
			// The table is named in the SQL, not taken from tableName; SQLite ignores the letter
			// case of table names.
			String sql = "select user_id, synch_state, synch_time, data_version, lm_time from T_synch_state";
			cs = getDb().rawQuery(sql, null);
			if (cs == null) {
				return new ArrayList<SynchState>();
			}
			List<SynchState> synchStates = new ArrayList<SynchState>();
			// An empty table yields an empty list, not null.
			while (cs.moveToNext()) {
				SynchState synchstate = new SynchState();
				synchstate.setUserId(cs.getString(0));
				synchstate.setSynchState(cs.getInt(1));
				synchstate.setSynchTime(DateUtils.stringToDate(cs.getString(2),"yyyy-MM-dd HH:mm:ss"));
				synchstate.setDataVersion(DateUtils.stringToDate(cs.getString(3),"yyyy-MM-dd HH:mm:ss"));
				synchstate.setLmTime(DateUtils.stringToDate(cs.getString(4),"yyyy-MM-dd HH:mm:ss"));
				synchStates.add(synchstate);
			}
			return synchStates;
		} catch (Exception e) {
			// The finally block still closes the cursor and the database before the exception
			// leaves.
			throw e;
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			closeDbConnetion();
		}
	}
}
