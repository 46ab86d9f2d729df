/*
 * Stores and reads rows that record, for each sync table and user, a module name, a version time
 * and a sync state. Dates are written and parsed as text in the pattern yyyy-MM-dd HH:mm:ss.SSS
 * through DateUtils. Each database method opens the database through getDb and closes it in a
 * finally block. In insert, update and findByTable, errors are printed rather than thrown, so
 * callers see 0 or null instead.
 */
package com.shop.assistant.db.datasynch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.dataversion.ModuleVersion;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.List;

public class ModuleVersionDao extends CCKJDao<ModuleVersion> {

	public ModuleVersionDao(Context context, String tableName) {
		super(context, tableName);
	}

	public <T> long insert(T entity) throws Exception {
		long flag = 0;
		try {
			ModuleVersion moduleVersion = (ModuleVersion) entity;
			ContentValues values = new ContentValues();
			values.put("s_table", moduleVersion.getTable());
			values.put("user_id", moduleVersion.getUserId());
			values.put("s_module", moduleVersion.getModule());
			values.put("s_version", (DateUtils.dateToString(moduleVersion.getVersion(),"yyyy-MM-dd HH:mm:ss.SSS")));
			values.put("synch_state", moduleVersion.getSynchState());
			values.put("lm_time", (DateUtils.dateToString(moduleVersion.getLmTime(),"yyyy-MM-dd HH:mm:ss.SSS")));
			// ContentValues keeps one value per key, so this second put replaces the entity's
			// state and the row is always stored as SYNCHRONIZED.
			values.put("synch_state", SynchState.SYNCHRONIZED.value());// 同步成功

			// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; 0 here
			// means an exception was caught.
			flag = getDb().insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}
		return flag;
	}

	public <T> int update(T entity) throws Exception {
		int flag = 0;
		try {
			ModuleVersion moduleVersion = (ModuleVersion) entity;
			ContentValues values = new ContentValues();
			values.put("s_module", moduleVersion.getModule());
			values.put("s_version", (DateUtils.dateToString(moduleVersion.getVersion(),"yyyy-MM-dd HH:mm:ss.SSS")));
			values.put("synch_state", moduleVersion.getSynchState());
			values.put("lm_time", (DateUtils.dateToString(moduleVersion.getLmTime(),"yyyy-MM-dd HH:mm:ss.SSS")));
			values.put("synch_state", SynchState.SYNCHRONIZED.value());// 同步成功

			// Rows are matched on table and user id, which are not themselves updated; the result
			// is the number of rows changed.
			flag = getDb()
					.update(tableName, values, "s_table= ? and user_id = ?",
							new String[] { moduleVersion.getTable(), moduleVersion.getUserId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDbConnetion();
		}
		return flag;
	}

	public <T> T getById(String id) throws Exception {
		return null;
	}

	public <T> List<T> getByAttribute(String qname, Object qvalue)
			throws Exception {
		return null;
	}

	public ModuleVersion findByTable(String table, String userId) {
		ModuleVersion moduleVersion = null;
		Cursor cs = null;
		try {
			// The table name is written into the SQL, so this query ignores the tableName field.
			String sql = "SELECT s_table, user_id, s_module, s_version, synch_state, lm_time FROM t_module_version where s_table = ? and user_id = ?";
			cs = getDb().rawQuery(sql, new String[] { table, userId });
			if (cs == null) {
				return null;
			}
			// Only the first matching row is read; with none, the method returns null.
			if (cs.moveToNext()) {
				moduleVersion = new ModuleVersion();
				moduleVersion.setTable(table);
				// Column 0 is not read; the table comes from the argument, which the row matched.
				moduleVersion.setUserId(cs.getString(1));
				moduleVersion.setModule(cs.getString(2));
				moduleVersion.setVersion(DateUtils.stringToDate(cs.getString(3),"yyyy-MM-dd HH:mm:ss.SSS"));
				moduleVersion.setSynchState(cs.getInt(4));
				moduleVersion.setLmTime(DateUtils.stringToDate(cs.getString(5),"yyyy-MM-dd HH:mm:ss.SSS"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			closeDbConnetion();
		}
		return moduleVersion;
	}

	public <T> List<T> getAll() throws Exception {
		return null;
	}
}
