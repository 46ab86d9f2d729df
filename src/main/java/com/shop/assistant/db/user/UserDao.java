/*
 * Reads and writes the user table t_user through the database handle inherited from CCKJDao. Each
 * method opens the database with getDb() and maps cursor columns onto a User. It closes the cursor
 * and then the connection in finally, so no cursor or connection outlives a call. insert empties
 * the table before writing, so the table holds at most one row. update writes only the fields that
 * are non-empty. The lookups fill Users by id, by exact phone number, or by partial text matched
 * against the phone number or user name.
 */
package com.shop.assistant.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.po.user.User;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDao extends CCKJDao<User> {

	public UserDao(Context context) {
		// Passes "t_user" up as tableName, which the queries here build their SQL from.
		super(context, "t_user");
	}

	@Override
	public User getById(String id) throws Exception {
		Cursor cs = null;
		// The User is created before the query, so an id with no row gives back an empty User
		// rather than null.
		User user = new User();
		try {
			String sql = "select * from " + tableName + " WHERE id = ?";
			String[] args = new String[] { id };
			cs = getDb().rawQuery(sql, args);
			if (null != cs && cs.getCount() > 0) {
				// If several rows share the id, each pass overwrites the fields, so the last row's
				// values are returned.
				while (cs.moveToNext()) {
    				user.setEmail(cs.getString(cs.getColumnIndex("email")));
    				user.setHeadImg(cs.getString(cs.getColumnIndex("head_img")));
    				user.setMobile(cs.getString(cs.getColumnIndex("mobile")));
    				user.setUserName(cs.getString(cs.getColumnIndex("user_name")));
    				user.setPwd(cs.getString(cs.getColumnIndex("pwd")));
    				user.setId(cs.getString(cs.getColumnIndex("id")));
    				user.setSex(cs.getInt(cs.getColumnIndex("sex")));
    			}
				return user;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			// Runs after the cursor is closed, on success and on error alike, so the caller never
			// has to close anything.
			closeDbConnetion();
		}
		return user;
	}

	/**
	 * Reads the whole table with no filter, and each row overwrites the fields, so the result
	 * holds the last row. An empty table gives an empty User. Null comes back only when rawQuery
	 * gives no cursor. Since insert keeps one row at most, this is the stored user.
	 */
	public User gethead() throws Exception {
		Cursor cs = null;
		User user=null;
		try {
			String sql = "select * from " + tableName;
			cs = getDb().rawQuery(sql, null);
			if (cs == null) {
				return null;
				
			}
			user = new User();
			while (cs.moveToNext()) {
				user.setEmail(cs.getString(cs.getColumnIndex("email")));
				user.setHeadImg(cs.getString(cs.getColumnIndex("head_img")));
				user.setMobile(cs.getString(cs.getColumnIndex("mobile")));
				user.setUserName(cs.getString(cs.getColumnIndex("user_name")));
				user.setPwd(cs.getString(cs.getColumnIndex("pwd")));
				user.setId(cs.getString(cs.getColumnIndex("id")));
				user.setSex(cs.getInt(cs.getColumnIndex("sex")));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}

		return user;
	}

	@Override
	public <T> List<T> getAll() {

		return null;
	}
	@Override
	public List<User> getByAttribute(String attributeName, Object value) {
		List<User> users = new ArrayList<User>();
		Cursor cs = null;
		User user;
		try {
			// A null or empty search value returns an empty list without touching the database.
			if (null == value || "".equals(value)) {
				return users;
			}
			// Only id, user_name and mobile are selected, so the other User fields stay unset. For
			// example, the value "138" becomes "%138%", which matches any row whose mobile or
			// user_name contains 138.
			String sql = "SELECT id, user_name, mobile from " + tableName
					+ " WHERE mobile like ? or user_name like ?";
			String[] attributeValue = new String[2];
			attributeValue[0] = "%" + value + "%";
			attributeValue[1] = "%" + value + "%";
			cs = getDb().rawQuery(sql, attributeValue);
			if (null != cs && cs.getCount() > 0) {
				cs.moveToFirst();
			}
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				user = new User();
				user.setId(cs.getString(cs.getColumnIndex("id")));
				user.setUserName(cs.getString(cs.getColumnIndex("user_name")));
				user.setMobile(cs.getString(cs.getColumnIndex("mobile")));
				users.add(user);
				cs.moveToNext();
			}
		} catch (Exception e) {
			// Errors are swallowed, and the users collected up to the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return users;

	}

	@Override
	public <T> long insert(T entity) {
		long i = 0;
		try {
			User user = (User) entity;
			// Deletes every existing row first, so the table keeps only the user being saved. If
			// anything after the delete throws, i stays 0 and the table is left empty.
			getDb().delete("t_user", null, null);
			ContentValues values = new ContentValues();
			values.put("id", user.getId());
			values.put("mobile", user.getMobile());
			values.put("pwd", user.getPwd());
			values.put("user_name", user.getUserName());
			values.put("head_img", user.getHeadImg());
			values.put("email", user.getEmail());
			values.put("sex", user.getSex());
			// op_time is always stamped with the current time, not taken from the entity.
			values.put("op_time", DateUtils
					.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			values.put("op_type", user.getOpType());
			values.put("synch_state", user.getSynchState());
			i = getDb().insert("t_user", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbConnetion();
		}
		return i;
	}

	@Override
	public <T> int update(T entity) throws Exception {
		try {
			User user = (User) entity;
			ContentValues values = new ContentValues();
			// Each field goes through equalsNull, so null or empty fields leave their columns
			// unchanged. If every field is empty, SQLiteDatabase.update rejects the empty values
			// and the error is rethrown.
			equalsNull("mobile", user.getMobile(), values);
			equalsNull("pwd", user.getPwd(), values);
			equalsNull("user_name", user.getUserName(), values);
			equalsNull("head_img", user.getHeadImg(), values);
			equalsNull("email", user.getEmail(), values);			
			equalsNull("sex", user.getSex(), values);
			return getDb().update("t_user", values, "id = ?", new String[]{user.getId()});
		} catch (Exception e) {
			throw e;
		} finally {
			closeDbConnetion();
		}
	}

	/**
	 * The value is stored as value.toString(), so a numeric sex is written as text. An empty
	 * string is skipped just like null.
	 */
	private void equalsNull(String key, Object value, ContentValues values) {
		if (value != null && !"".equals(value)) {
			values.put(key, value.toString());
		}
	}

	public User getUserByUserPhonenum(String phonenum) {
		Cursor cs = null;
		User user;
		try {
			// Matches the phone number exactly, unlike getByAttribute's partial match.
			String userSql = "SELECT id, mobile, pwd, user_name, head_img, email, sex, op_time FROM t_user where mobile = ?";
			String[] attributeValue = new String[1];
			attributeValue[0] = phonenum;
			user = new User();
			cs = getDb().rawQuery(userSql, attributeValue);
			// Only the first matching row is read. With no match, an empty User is returned.
			if (null != cs && cs.moveToFirst()) {
				user.setEmail(cs.getString(cs.getColumnIndex("email")));
				user.setHeadImg(cs.getString(cs.getColumnIndex("head_img")));
				user.setMobile(cs.getString(cs.getColumnIndex("mobile")));
				user.setUserName(cs.getString(cs.getColumnIndex("user_name")));
				user.setPwd(cs.getString(cs.getColumnIndex("pwd")));
				user.setId(cs.getString(cs.getColumnIndex("id")));
				user.setSex(cs.getInt(cs.getColumnIndex("sex")));
			}
		} catch (Exception e) {
			// Any error returns null, which callers must tell apart from the empty User returned
			// when nothing matches.
			return null;
		} finally {
			if (cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}
		return user;
	}

}
