/*
 * Abstract base for table DAOs: it holds a DBOpenHelper and a table name, opens the writable
 * database lazily and closes it after each operation. Deletion is soft: deleteById marks the row
 * with op_type D, and removeLocalData later removes marked rows whose synch_state is 1. Subclasses
 * supply getById, getByAttribute and getAll, and may override insert, update and getNoSynchDatas,
 * whose defaults return 0 or null.
 */
package com.shop.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.List;

public abstract class CCKJDao<T> implements ICCKJDao {

	protected final DBOpenHelper helper;
	protected final String tableName;
	private SQLiteDatabase db;
	public SQLiteDatabase getDb() {
		// Reopens when the handle was closed, so each operation can close it afterwards.
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}
	public void closeDbConnetion() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	public CCKJDao(Context context, String tableName) {
		this.helper = new DBOpenHelper(context);
		this.tableName = tableName;
	}

	@Override
	public <T> long insert(T entity) throws Exception {
		return 0;
	}

	@Override
	public <T> int update(T entity) throws Exception {
		return 0;
	}

	@Override
	public int deleteById(String id) throws Exception {
		try {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("op_type", "D");
			values.put("op_time", String.valueOf(new Date()));
			return getDb().update(tableName, values, "id= ?", new String[] { id });
		} catch (Exception e) {
			throw e;
		}finally{
			if(db!=null){
				db.close();				
			}
		}
	}

	@Override
	public <T> List<T> getNoSynchDatas(String userId){
		return null;
	}
	/**
	 * 移除本地已经取得同步且被删除的数据
	 */
	public void removeLocalData() {
		try {
			String sql = "op_type = ? AND synch_state = 1";
			getDb().delete(tableName, sql, new String[]{"D"});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}
	}
}
