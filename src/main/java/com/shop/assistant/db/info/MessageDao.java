/*
 * Stores and reads chat-style messages and favorited messages in a local SQLite database, using
 * this.tableName for messages and the literal table t_message_favorite for favorites. Batch
 * inserts keep at most the first ten items, while addMessage stores one locally created message
 * marked NOT_SYNCHRONIZED together with its storeIds and mobiles. notSYNCMessage later returns the
 * current user's unsynchronized rows, and updateSynchState marks each one synchronized by id.
 * Every method that touches the database calls closeDbConnetion in its finally block, so each call
 * opens and releases the connection independently.
 */
package com.shop.assistant.db.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.vo.info.MessageVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.db.CCKJDao;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MessageDao extends CCKJDao<MessageListVO> {
	
	public MessageDao(Context mContext) {
		super(mContext, "t_message");
	}

	/**
	 * 保存前 10 条消息，返回遍历过的消息条数
	 */
	@Override
	public <T> long insert(T t) throws Exception {
		// The generic parameter is cast unchecked to a list of MessageListVO; any other argument
		// type throws ClassCastException before the try block is entered.
		List<MessageListVO> lists = (List<MessageListVO>) t;
		int count = 0;
		try {
			for (MessageListVO message : lists) {
				// count is incremented for every element, not only the saved ones, so a list of 15
				// saves items 1–10 and returns 15.
				if (count++ < 10) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("id", message.getId());
					contentValues.put("title", message.getTitle());
					contentValues.put("content", message.getContent());
					contentValues.put("images", message.getImages());
					contentValues.put("url", message.getUrl());
					contentValues.put("send_id", message.getSendId());
					contentValues.put("type", message.getType());
					// A missing send time is replaced with the current time and stored as epoch
					// milliseconds, which getMessages later reads back with getLong.
					Date sendTime = (message.getSendTime() == null) ? new Date() : message.getSendTime();
					contentValues.put("send_time", sendTime.getTime());
					contentValues.put("state",
							(message.getState() == null) ? 0 : message.getState().intValue());
					contentValues.put("user_name", message.getUserName());
					// The owner column comes from the logged-in user held in BaseApplication, not
					// from the message.
					contentValues.put("user_id", BaseApplication.USER_ID);
					contentValues.put("head_img", message.getHeadImg());
					contentValues.put("summary", message.getSummary());
					contentValues.put("op_type", OperationType.ADD.value());
					// Batch-inserted rows are stored as SYNCHRONIZED, unlike addMessage, so they
					// are not returned by the synch_state filter in notSYNCMessage.
					contentValues.put("synch_state", SynchState.SYNCHRONIZED.value());
					this.getDb().insert(this.tableName, null, contentValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return count;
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
	 * 按发送时间降序分页获取“最新消息”
	 */
	public List<MessageListVO> getMessages(int start, int pages) {
		MessageListVO message;
		List<MessageListVO> meesageList = new ArrayList<MessageListVO>();
		Cursor c = null;
		try {
			// The limit string "start,pages" is SQLite's offset,count form, so start 20 and pages
			// 10 returns the 21st to 30th newest rows.
			c = this.getDb().query(this.tableName, null, null, null, null, null,
					"send_time DESC",
					start + "," + pages);
			// With no rows, or after a caught exception, the method falls through and returns the
			// same empty list rather than null.
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					message = new MessageListVO();
					message.setId(c.getString(c
							.getColumnIndex("id")));
					message.setTitle(c.getString(c
							.getColumnIndex("title")));
					message.setContent(c.getString(c
							.getColumnIndex("content")));
					message.setType(c.getInt(c
							.getColumnIndex("type")));
					message.setImages(c.getString(c
							.getColumnIndex("images")));
					message.setSendId(c.getString(c
							.getColumnIndex("send_id")));
                    message.setUserName(c.getString(c
                            .getColumnIndex("user_name")));
                    message.setHeadImg(c.getString(c
                            .getColumnIndex("head_img")));
                    message.setSummary(c.getString(c
                            .getColumnIndex("summary")));
                    message.setSynchState(c.getInt(c
                            .getColumnIndex("synch_state")));
                    message.setOpType(c.getString(c
                            .getColumnIndex("op_type")));
                    message.setUrl(c.getString(c
                            .getColumnIndex("url")));
					message.setSendTime(new Date(c.getLong(c
							.getColumnIndex("send_time"))));
					meesageList.add(message);
				}
				return meesageList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			this.closeDbConnetion();
		}
		return meesageList;
	}

	/**
	 * 获取当前用户发送的所有未同步的消息，没有时返回 null
	 */
	public List<MessageListVO> notSYNCMessage() throws Exception {
		// Unlike getMessages, this method rethrows query errors; the finally block still closes
		// the cursor and the connection.
		Cursor c = null;
		try {
			c = this.getDb().query(
					this.tableName,
					null,
					"synch_state = ? AND send_id = ?",
					new String[] { "0",
							BaseApplication.USER_ID }, null, null,
					"send_time DESC", null);
			// When the query finds no rows, control skips to the final return of null, so callers
			// must check for null rather than for an empty list.
			if (c != null && c.getCount() > 0) {
				MessageListVO message = null;
				List<MessageListVO> lists = new ArrayList<MessageListVO>();
				while (c.moveToNext()) {
					message = new MessageListVO();
					message.setId(c.getString(c
							.getColumnIndex("id")));
					message.setTitle(c.getString(c
							.getColumnIndex("title")));
					message.setContent(c.getString(c
							.getColumnIndex("content")));
					message.setImages(c.getString(c
							.getColumnIndex("images")));
					message.setUrl(c.getString(c
							.getColumnIndex("url")));
					message.setSendId(c.getString(c
							.getColumnIndex("send_id")));
					message.setType(c.getInt(c
							.getColumnIndex("type")));
					message.setSendTime(new Date(c.getLong(c
							.getColumnIndex("send_time"))));
					message.setState(c.getInt(c
							.getColumnIndex("state")));
					message.setUserName(c.getString(c
							.getColumnIndex("user_name")));					
                    message.setHeadImg(c.getString(c
                            .getColumnIndex("head_img")));
                    message.setSummary(c.getString(c
                            .getColumnIndex("summary")));
                    // storeIds and mobiles are read here because addMessage writes them, while the
                    // batch insert leaves them unset.
                    message.setStoreIds(c.getString(c
                            .getColumnIndex("storeIds")));
                    message.setMobiles(c.getString(c
                            .getColumnIndex("mobiles")));
					lists.add(message);
				}
				return lists;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (c != null) {
				c.close();
			}
			this.closeDbConnetion();
		}
		return null;
	}
	
	public long addMessage(MessageListVO message, String storeIds, String mobiles){
		// Stays -1 if building or inserting the row throws; otherwise it holds the value from
		// SQLiteDatabase.insert, which is the new row id or -1 on a database error.
		long count = -1;
		try {			
			ContentValues contentValues = new ContentValues();
			// A fresh GUID is used as the key, so any id already set on the message is ignored.
			contentValues.put("id", UUIDGenerator.newGuid());
			contentValues.put("title", message.getTitle());
			contentValues.put("content", message.getContent());
			contentValues.put("images", message.getImages());
			contentValues.put("url", "");
			contentValues.put("send_id", message.getSendId());
			contentValues.put("type", message.getType());			
			// getSendTime must not be null here; a null throws inside the try block, is printed,
			// and the method returns -1.
			contentValues.put("send_time", message.getSendTime().getTime());
			contentValues.put("state", 0);
			contentValues.put("user_name", message.getUserName());
			contentValues.put("user_id", BaseApplication.USER_ID);
			contentValues.put("head_img", message.getHeadImg());
			contentValues.put("summary", "");
            contentValues.put("storeIds", storeIds);
			contentValues.put("mobiles", mobiles);
			contentValues.put("op_type", OperationType.ADD.value());
			contentValues.put("synch_state", SynchState.NOT_SYNCHRONIZED.value());			
			count = this.getDb().insert(this.tableName, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDbConnetion();
		}
		return count;
	}
	/**
	 * 将消息的同步状态更新为已同步
	 */
	public void updateSynchState(String messageId) throws Exception {
		ContentValues contentValues = new ContentValues();
		try {
			contentValues.put("synch_state", SynchState.SYNCHRONIZED.value());
			this.getDb().update(this.tableName, contentValues,
					"id = ?", new String[] { messageId });
		} catch (Exception e) {
			throw e;
		} finally {
			this.closeDbConnetion();
		}

	}
	/**
	 * 读取指定表中第一条记录的 user_id
	 */
	public String getUserID(String tableName) {
		Cursor c = null;
		String userId = null;
		try {
			// The query has no WHERE or ORDER BY, so the row read is whichever one SQLite returns
			// first; the result is null for an empty table or on error.
			c = getDb().rawQuery(
					"SELECT user_id FROM "
							+ tableName, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				userId = c.getString(c
						.getColumnIndex("user_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			this.closeDbConnetion();
		}
		return userId;
	}
	
	public List<MessageVO> getMessageFavorite(int start, int pages) {
		MessageVO message;
		List<MessageVO> meesageList = new ArrayList<MessageVO>();
		Cursor c = null;
		try {
			// favorite_time is stored as text in yyyy-MM-dd HH:mm:ss form, whose fields run from
			// largest to smallest, so the descending text sort is also newest first.
			c = this.getDb().query("t_message_favorite", null,
					null, null, null, null,
					"favorite_time DESC", start + "," + pages);
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					message = new MessageVO();
					// The favorite row's id goes into messageFavoriteId, the same field
					// insertMessageFavorite writes to the id column.
					message.setMessageFavoriteId(c.getString(c
							.getColumnIndex("id")));
					message.setTitle(c.getString(c
							.getColumnIndex("title")));
					message.setSendId(c.getString(c
							.getColumnIndex("send_id")));
					message.setContent(c.getString(c
							.getColumnIndex("content")));
					message.setType(c.getInt(c
							.getColumnIndex("type")));
					message.setImages(c.getString(c
							.getColumnIndex("images")));
                    message.setUserName(c.getString(c
                            .getColumnIndex("user_name")));
                    message.setHeadImg(c.getString(c
                            .getColumnIndex("head_img")));
                    message.setSummary(c.getString(c
                            .getColumnIndex("summary")));
                    message.setOpType(c.getString(c
                            .getColumnIndex("op_type")));
                    message.setUrl(c.getString(c
							.getColumnIndex("url")));
					// Favorite times are stored as formatted strings, not epoch milliseconds as in
					// the message table, so they are parsed back with the same pattern used when
					// writing.
					message.setSendTime(DateUtils.stringToDate(
							c.getString(c.getColumnIndex("sendTime")),
							"yyyy-MM-dd HH:mm:ss"));
					message.setFavoriteTime(DateUtils.stringToDate(
							c.getString(c.getColumnIndex("favorite_time")),
							"yyyy-MM-dd HH:mm:ss"));
					meesageList.add(message);
				}
				return meesageList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			this.closeDbConnetion();
		}
		return meesageList;
	}
	

	/**
	 * 保存前 10 条收藏消息
	 */
	public void insertMessageFavorite(List<MessageVO> messages) throws Exception {
		int i = 0;
		try {
			for (MessageVO message : messages) {
				// Same ten-item cap as insert, but nothing is returned and errors are rethrown
				// after the connection is closed.
				if (i++ < 10) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("id",
							message.getMessageFavoriteId());
					contentValues.put("title",
							message.getTitle());
					contentValues.put("content",
							message.getContent());
					contentValues.put("images",
							message.getImages());
					contentValues.put("url",
							message.getUrl());
					contentValues.put("user_id",
							BaseApplication.USER_ID);
					contentValues.put("send_id",
							message.getSendId());
					contentValues.put("type",
							message.getType());
					// Null send or favorite times fall back to the current time before being
					// formatted as text.
					Date sendTime = (message.getSendTime() == null) ? new Date()
							: message.getSendTime();
					String createTime = DateUtils.dateToString(sendTime,
							"yyyy-MM-dd HH:mm:ss");
					contentValues.put("sendTime",
							createTime);
					String favoriteTime = DateUtils.dateToString(
							message.getFavoriteTime() == null ? new Date()
									: message.getFavoriteTime(),
							"yyyy-MM-dd HH:mm:ss");
					contentValues.put("favorite_time",
							favoriteTime);
					contentValues.put("user_name",
							message.getUserName());
					contentValues.put("head_img",
							message.getHeadImg());
					contentValues.put("summary",
							message.getSummary());
					contentValues.put("op_type",
							OperationType.ADD.value());
					contentValues.put("synch_state",
							SynchState.SYNCHRONIZED.value());
					this.getDb().insert(
							"t_message_favorite", null,
							contentValues);
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			this.closeDbConnetion();
		}
	}
    /**
     * 删除单个信息数据
     */
    public int removeMessage(String table, String id) {
        // Returns the number of deleted rows: 0 when nothing matches the id or when the delete
        // throws.
        int num = 0;
        try {
            num = this.getDb().delete(table, "id=?",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.closeDbConnetion();
        }
        return num;
    }

    /**
     * 删除某张表中同步状态为 1 的信息
     */
    public int dropMessage(String table) {
        int num = 0;
        try {
            // Only rows whose synch_state is 1 are removed; the number of deleted rows is
            // returned, or 0 on error.
            num = this.getDb().delete(table, "synch_state=?",
                    new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.closeDbConnetion();
        }
        return num;
    }

    /**
     * 按时间升序删除最早的 num 条已同步信息
     */
    public void delMessage(int num, String table) {
        // The favorites table has no send_time ordering column of its own here, so its age is
        // judged by favorite_time instead.
        String strTime = "send_time";
        if (table.equals("t_message_favorite")) {
            strTime = "favorite_time";
        }
        try {
            // The subquery picks the ids of the num oldest synchronized rows and the outer DELETE
            // removes them; for example num 5 removes the five earliest rows with synch_state 1,
            // and num 0 removes none.
            String sql = "DELETE FROM " + table + " WHERE id"
                    + " IN" + " (SELECT id FROM " +
                    table + " WHERE synch_state = 1"
                    + " ORDER BY " + strTime + " ASC LIMIT " + num + ")";
            this.getDb().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.closeDbConnetion();
        }
    }
}
