/*
 * Stores a shop's members in t_memberShip and each member's running purchase totals (count,
 * total_cost, Integral) in t_memberShipInfo, in the local SQLite database. A deletion is an update
 * that sets op_type, synch_state and op_time, and several reads skip rows whose op_type is "D".
 * Each member row carries synch_state and op_time for syncing: getNoUpdata collects rows whose
 * state is 0, updateMemberState and update() rewrite that state, and getSyncMember sums up the
 * newest op_time and row count per store. Most methods take the database from getDb(), release it
 * with closeDbConnetion() in finally, and swallow errors by returning -1, 0, null or an empty
 * list. insert and batchInsert instead run inside a transaction, close the database themselves and
 * rethrow, as getSyncMember and getMemberShip also rethrow.
 */
package com.shop.assistant.db.member;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.store.MemeberShipSyncVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.db.CCKJDao;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberDao  extends CCKJDao<MemberShipVO>{
	/**
	 * Name of the per-member totals table, linked to t_memberShip through member_id; every totals
	 * read and write in this class uses it.
	 */
	private String MEMBER_INTEGRAL="t_memberShipInfo";
	public MemberDao(Context context) {
		// The member table name is handed to the base class; the SQL here mostly spells the name
		// out again.
		super(context, "t_memberShip");
	}

	/**
	 * 分页查询门店会员，可按手机号或姓名模糊筛选
	 */
	public List<MemberShipVO> getMemberInfo(int start,int pages,String Editvalue,String store_id){

		List<MemberShipVO> members=new ArrayList<MemberShipVO>();
		Cursor cs=null;
		try{
			String fuzzy_query_venue = "";
			// Placeholders are bound in order: store id first, then the "D" op_type to exclude,
			// then the two search patterns when a search value is given.
			String[] args = new String[]{store_id, "D"};
			if(Editvalue != null && !"".equals(Editvalue)){
				fuzzy_query_venue = " AND (a.member_mobile LIKE ? OR a.name LIKE ?)";
				// The value is wrapped in % on both sides, so it matches anywhere in the mobile or
				// name; any % or _ typed by the user also acts as a wildcard.
				args = new String[]{store_id, "D", "%" + Editvalue + "%", "%" + Editvalue + "%"};
			}
			// start is the row offset and pages the row count, because SQLite reads "LIMIT a,b" as
			// offset a, count b. For example, start=20 and pages=10 returns rows 21 to 30 of the
			// newest-first order. Both are ints, so joining them into the SQL cannot inject text.
			String memberSql="select distinct " +
							" a.id, " +
							"a.sex, " +
							"a.birthday, " +
							"a.store_id, " +
							"a.Wechat, " +
							"a.member_mobile, " +
							"a.name, " +
							"b.Integral " +
						    "from t_memberShip a " +
					        "LEFT JOIN t_memberShipInfo b ON a.id = b.member_id " +
							"WHERE a.store_id = ?" +
							" AND (a.op_type != ? OR a.op_type isnull) "+fuzzy_query_venue+" " +
							"ORDER BY a.op_time DESC " +
							" LIMIT "+start+","+pages+"";


			// The LEFT JOIN keeps members that have no totals row; for them Integral comes back as
			// NULL.
			cs=getDb().rawQuery(memberSql,args);
		if(cs!=null&&cs.getCount()>0){
			while (cs.moveToNext()) {
				MemberShipVO memberShipVO=new MemberShipVO();
				memberShipVO.setId(cs.getString(cs.getColumnIndex("id")));
				memberShipVO.setMemberMobile(cs.getString(cs.getColumnIndex("member_mobile")));
				memberShipVO.setName(cs.getString(cs.getColumnIndex("name")));
				// Integral is the joined total from t_memberShipInfo, not a member column.
				memberShipVO.setTotalIntegral(cs.getInt(cs.getColumnIndex("Integral")));
				memberShipVO.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
				memberShipVO.setSex(cs.getInt(cs.getColumnIndex("sex")));
				// Birthday is parsed with the date-only pattern that insertMemberInfo uses when it
				// writes the column.
				Date birthday=DateUtils.stringToDate(cs.getString(cs.getColumnIndex("birthday")),"yyyy-MM-dd");
				memberShipVO.setBirthday(birthday);
				memberShipVO.setWechat(cs.getString(cs.getColumnIndex("Wechat")));
				members.add(memberShipVO);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cs!=null){
			cs.close();
			}
			// The connection is released on both success and failure, so the caller gets a plain
			// list and never handles the cursor or database.
			closeDbConnetion();
		}
		return members;
	}
	//	员工添加新会员插入信息
	public long insertMemberInfo(MemberShip memberShip){
        // Stays -1 if an exception is thrown; SQLiteDatabase.insert also returns -1 when the row
        // is rejected, otherwise the new row id.
        long flag = -1;
		try
		{
		ContentValues values = new ContentValues();
		values.put("id", memberShip.getId());
		values.put("store_id", memberShip.getStoreId());
		values.put("name", memberShip.getName());
		values.put("member_mobile", memberShip.getMemberMobile());
		values.put("sex", memberShip.getSex());
		values.put("op_type", memberShip.getOpType());
		// Birthday is stored as "yyyy-MM-dd", and op_time below keeps seconds so that ORDER BY
		// op_time sorts by the time of the change.
		values.put("birthday", DateUtils.dateToString(memberShip.getBirthday(),"yyyy-MM-dd"));
		values.put("Wechat", memberShip.getWechat());
		values.put("op_type", memberShip.getOpType());
		values.put("synch_state", memberShip.getSynchState());
		values.put("op_time", DateUtils.dateToString(memberShip.getOpTime(),"yyyy-MM-dd HH:mm:ss"));
		flag = this.getDb().insert("t_memberShip", null, values);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			closeDbConnetion();
		}

		return flag;
	}
	//	为会员新建一条清零的累计记录
	public long insertMemberSale(MemberShip memberShip){
        // Same result rules as insertMemberInfo: the row id, or -1 on any failure.
        long flag = -1;
		try
		{
		ContentValues values = new ContentValues();
		// The totals row gets its own GUID; member_id carries the link. updateRecord and
		// updateIntegral change nothing for a member until this row exists.
		values.put("id", UUIDGenerator.newGuid());
		values.put("member_id", memberShip.getId());
		values.put("count",0);
		values.put("total_cost", 0);
		values.put("Integral", 0);
		// op_time and synch_state are copied from the member, so the totals row matches the member
		// row it was created with.
		values.put("op_type", OperationType.ADD.value());
		values.put("op_time", DateUtils.dateToString(memberShip.getOpTime(),"yyyy-MM-dd HH:mm:ss"));
		values.put("synch_state", memberShip.getSynchState());
		flag = this.getDb().insert(MEMBER_INTEGRAL, null, values);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			closeDbConnetion();
		}

		return flag;
	}

	/**
	 * 插入会员信息时判断会员是否存在
	 */
	public String getMobile(String mobile,String storeId){
		Cursor cs = null;
		// An empty string means no undeleted member of this store has that mobile. If several rows
		// match, the first is read, and its mobile is the same value anyway.
		String membermobile="";
		try {
			// As in the list queries, rows with NULL op_type are kept explicitly.
			String sql="select member_mobile from t_memberShip where store_id =? and member_mobile =? and (op_type !=? or op_type isnull)";
			cs=getDb().rawQuery(sql, new String[] { storeId, mobile, "D" } );
			if(cs!=null&&cs.getCount()>0){
				cs.moveToFirst();
				membermobile=cs.getString(cs.getColumnIndex("member_mobile"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null){

				cs.close();
			}
			closeDbConnetion();
		}
		return membermobile;
	}

	/**
	 * 按手机号查询门店会员
	 */
	public MemberShipVO getMember(String mobile,String storeId){
		// Never null: when no row matches, the caller gets an empty VO whose id is null, so
		// checking the id is how to detect "not found".
		MemberShipVO member=new MemberShipVO();
		Cursor cs=null;
		try{
			// Unlike getMobile, op_type is not filtered, so a member marked deleted is still
			// returned.
			cs=getDb().rawQuery("SELECT id, member_mobile FROM t_memberShip WHERE member_mobile = ? AND store_id = ?",new String[]{mobile,storeId});
			if(cs!=null&&cs.getCount()>0){
				cs.moveToFirst();
			member.setId(cs.getString(cs.getColumnIndex("id")));
			member.setMemberMobile(cs.getString(cs.getColumnIndex("member_mobile")));
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cs!=null){
			cs.close();
			}
			closeDbConnetion();
		}
		return member;
	}
	/**
	 * 模糊查询
	 */

	public  List<MemberShipVO>  getEditQuery(String Editvalue,String storeId){
		List<MemberShipVO> members=new ArrayList<MemberShipVO>();
		Cursor cs=null;
		try{
			// Unlike getMemberInfo, this is a prefix match ("value%") with a fixed cap of 30 rows,
			// and store_id is the last placeholder.
			String Editsql="select distinct a.id, a.sex, a.birthday, a.Wechat, a.member_mobile, a.member_mobile, a.name, b.Integral from t_memberShip a LEFT JOIN t_memberShipInfo b on a.id = b.member_id WHERE  (a.member_mobile like ? or a.name like ?) AND (a.op_type != ? OR a.op_type isnull) AND a.store_id = ? ORDER BY a.op_time DESC LIMIT 0, 30";
			// Argument order follows the placeholders: mobile pattern, name pattern, excluded
			// op_type, store id. A null Editvalue becomes the text pattern "null%".
			cs=getDb().rawQuery(Editsql,new String[]{Editvalue+"%",Editvalue+"%","D",storeId});
		if(cs!=null&&cs.getCount()>0){
			while (cs.moveToNext()) {
				MemberShipVO member=new MemberShipVO();
				member.setId(cs.getString(cs.getColumnIndex("id")));
				member.setMemberMobile(cs.getString(cs.getColumnIndex("member_mobile")));
				member.setName(cs.getString(cs.getColumnIndex("name")));
				member.setTotalIntegral(cs.getInt(cs.getColumnIndex("Integral")));
				member.setSex(cs.getInt(cs.getColumnIndex("sex")));
				Date birthday=DateUtils.stringToDate(cs.getString(cs.getColumnIndex("birthday")),"yyyy-MM-dd");
				member.setBirthday(birthday);
				member.setWechat(cs.getString(cs.getColumnIndex("Wechat")));
				members.add(member);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cs!=null){
			cs.close();
			}
			closeDbConnetion();
		}
		return members;
	}

	/**
	 * 删除会员
	 */
	public long DeleteMemberDb(String id,int synchType){
		long flag = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id",id);
		    // The row stays in the table; only op_type, synch_state and op_time change, so the
		    // list queries drop it while the sync queries still see it.
		    values.put("op_type", OperationType.DELETE.value());
		    values.put("synch_state", synchType);
		    // Stamping the current time moves the deleted row to the top of op_time ordering and
		    // into getSyncMember's max(op_time).
		    values.put("op_time", DateUtils.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
			// Returns the number of rows changed, so 0 for an unknown id; -1 only if an exception
			// was thrown.
			flag = this.getDb().update("t_memberShip", values,"id= ?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}
		return flag;
	}

	/**
	 * 将会员标记为已同步
	 */
	public int updateMemberState(List<MemberShip> memberShips)
    {
        int flag = 0;
		try
		{
			// One ContentValues is reused, since only synch_state is set and each update is keyed
			// by the member's id.
			ContentValues values = new ContentValues();
			for (MemberShip memberShip : memberShips)
			{
				values.put("synch_state", SynchType.SYNCH.value());
				// flag is overwritten on each pass, so the result is the row count of the last
				// member only, and 0 for an empty list.
				flag = this.getDb().update("t_memberShip", values,"id=?", new String[]{memberShip.getId()});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}
		
		return flag;
	}

	/**
	 * 获取会员的数量
	 */
	public int getMemberNum(String store_id){
		Cursor cs = null;
		int count=0;
		try{
			// Counts every row of the store, including rows marked deleted.
			String syncSql="select count(id)  from t_memberShip where store_id=?";
			cs=getDb().rawQuery(syncSql,new String[]{store_id});
			if (cs != null && cs.getCount()>0)
			{
				cs.moveToFirst();
				count= Integer.valueOf(cs.getString(0));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(cs!=null){
				cs.close();
			}
			closeDbConnetion();
		}
		return count;
	}

	/**
	 * 获取要同步数据
	 */
	public MemeberShipSyncVO getSyncMember(String storeid) throws Exception
	{
		Cursor cs = null;
		MemeberShipSyncVO memberShipSyncVO = new MemeberShipSyncVO();
		try
		{
			// An aggregate without GROUP BY always returns exactly one row. SQLite takes the bare
			// id and store_id columns from the row holding max(op_time). With no rows for the
			// store, max is NULL, store_id is NULL and the count is 0.
			String syncSql="select max(op_time),id,store_id,count(id)  from t_memberShip where store_id=?";
			cs=getDb().rawQuery(syncSql,new String[]{storeid});
			if (cs != null && cs.getCount() > 0)
			{
               cs.moveToFirst();
               // Column 0 is the newest op_time, column 2 the store id and column 3 the row count;
               // column 1 (id) is not read.
               memberShipSyncVO.setOpTime(DateUtils.stringToDate(cs.getString(0), "yyyy-MM-dd HH:mm:ss"));
               memberShipSyncVO.setStoreId(cs.getString(2));
               memberShipSyncVO.setCount(Integer.valueOf(cs.getString(3)));
			}
		}
		catch (Exception e)
		{
			// Unlike most methods here, failures reach the caller.
			throw e;
		}
		finally
		{
			if (cs != null)
			{
				cs.close();
			}
			closeDbConnetion();
		}
		return memberShipSyncVO;
	}

	/**
	 * 修改会员信息
	 */
	public long updataMemberInfo(MemberShip memberShipVO) {
		long flag = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id",memberShipVO.getId());
			values.put("name",memberShipVO.getName());
			values.put("member_mobile",memberShipVO.getMemberMobile());
			values.put("sex",memberShipVO.getSex());
			// Unlike insertMemberInfo, this uses the one-argument dateToString, so the stored
			// birthday format depends on that helper's default. store_id is left unchanged.
			values.put("birthday",DateUtils.dateToString(memberShipVO.getBirthday()));
			values.put("Wechat",memberShipVO.getWechat());
			values.put("op_type",memberShipVO.getOpType());
			values.put("synch_state",memberShipVO.getSynchState());
			values.put("op_time", DateUtils.dateToString(memberShipVO.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
			// Returns the number of rows changed, or -1 if an exception was thrown.
			flag = this.getDb().update("t_memberShip", values,"id = ?", new String[]{ memberShipVO.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}

		return flag;
	}

	public int getMemberCount() {
		Cursor cs = null;
		int count=0;
		try{
			// No store filter, so the count covers members of every store in the local database.
			String sql="select count(id)  from t_memberShip";
			cs=getDb().rawQuery(sql,null);
			if (cs != null && cs.getCount()>0)
			{
				cs.moveToFirst();
				count= Integer.valueOf(cs.getString(0));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(cs!=null){
				cs.close();
			}
			closeDbConnetion();
		}
		return count;
	}

	@Override
	public <T> List<T> getAll() throws Exception {
		// Returns null, not an empty list, so callers must not iterate the result.
		return null;
	}
	@Override
	public <T> long insert(T entity) throws Exception 	 {
		long flag = -1;
		SQLiteDatabase db=null;
		SQLiteStatement stat = null;
		try {
			// The cast throws ClassCastException for anything but MemberShip. Like every other
			// failure here, it is rethrown after the finally block runs.
			MemberShip memberShip= (MemberShip) entity;
			String sql = "insert into t_memberShip(id, store_id, name, member_number, member_mobile, Wechat, sex, birthday, type, creatorId, memo, op_time, op_type, synch_state)" +
					" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db = this.getDb();
			stat = db.compileStatement(sql);
			// If setTransactionSuccessful is not reached, endTransaction in finally rolls the
			// insert back.
			db.beginTransaction();
			stat=organizeSQLiteStatement(stat,memberShip);
			flag = stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		}finally{
            // The transaction is ended before the statement and database are closed. The database
            // itself is closed here rather than through closeDbConnetion.
            if(db!=null&&db.inTransaction()){
            	 db.endTransaction();
            }
            if(stat!=null){
            	stat.close();
            }
            if(db!=null&&db.isOpen()){
            	db.close();
            }
		}
		return flag;
	}
	public  void batchInsert(List<MemberShip> memberShipLst) throws Exception{
		// Null or empty input returns before any database is opened.
		if(memberShipLst==null||memberShipLst.isEmpty()){
			return;
		}
		SQLiteDatabase db=null;
		SQLiteStatement stat = null;
		try {
			String sql = "insert into t_memberShip(id, store_id, name, member_number, member_mobile, Wechat, sex, birthday, type, creatorId, memo, op_time, op_type, synch_state)" +
					" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db = this.getDb();
			stat = db.compileStatement(sql);
			// The whole list runs in one transaction, so a failure on any member rolls back every
			// row inserted before it.
			db.beginTransaction();
			for (MemberShip memberShip : memberShipLst) {
				// The same compiled statement is rebound for each row, and all 14 indexes are
				// bound every time, so no value carries over from the previous member. bindString
				// rejects null, so id, store id, name, mobile and op type must be
				// set, or the exception aborts the whole batch.
				stat=organizeSQLiteStatement(stat,memberShip);
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		}finally{
            if(db!=null&&db.inTransaction()){
            	 db.endTransaction();
            }
            if(stat!=null){
            	stat.close();
            }
            if(db!=null&&db.isOpen()){
            	db.close();
            }
		}
	}
	/**
	 * @Desc: 组装批量同步的SQLite实体
	 */
	private  SQLiteStatement organizeSQLiteStatement(SQLiteStatement statement,MemberShip memberShip){
		// Bind indexes 1 to 14 follow the column list of the insert SQL (id, store_id, name,
		// member_number, member_mobile, Wechat, sex, birthday, type, creatorId, memo, op_time,
		// op_type, synch_state). Reordering either one misplaces values.
		statement.bindString(1, memberShip.getId());
		statement.bindString(2, memberShip.getStoreId());
		statement.bindString(3, memberShip.getName());
		// Optional text columns fall back to "" because bindString does not take null.
		statement.bindString(4, memberShip.getMemberNumber()==null?"":memberShip.getMemberNumber());
		statement.bindString(5, memberShip.getMemberMobile());
		statement.bindString(6, memberShip.getWechat()==null?"":memberShip.getWechat());
		statement.bindLong(7, memberShip.getSex());
		// A missing birthday is filled with the current date-time. Birthdays bound here keep the
		// "yyyy-MM-dd HH:mm:ss" pattern, not the date-only one.
		if(memberShip.getBirthday()==null){
			statement.bindString(8,DateUtils.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
		}else{
			statement.bindString(8,DateUtils.dateToString(memberShip.getBirthday(),"yyyy-MM-dd HH:mm:ss"));
		}
		// type defaults to 1 when unset.
		statement.bindLong(9, memberShip.getType()==null?1:memberShip.getType());
		String createtorId = memberShip.getCreatorid();
		// Both null and "" become "-1", so creatorId is never empty in rows inserted here.
		if (createtorId == null || createtorId.equals(""))
        {
            createtorId = "-1";
        }
		statement.bindString(10, createtorId);
		// With no memo, the member's name is stored as the memo.
		if(memberShip.getMemo()==null){
			statement.bindString(11, memberShip.getName());
	    }else{
	    	statement.bindString(11, memberShip.getMemo());
	    }
		statement.bindString(12, DateUtils.dateToString(memberShip.getOpTime(),"yyyy-MM-dd HH:mm:ss"));
		statement.bindString(13, memberShip.getOpType());
		statement.bindLong(14, memberShip.getSynchState());
		return statement;
	}
	@Override
	public <T> int update(T entity) throws Exception 
	{
		int flag = 0;
		try {
			MemberShip memberShip = (MemberShip) entity;
			ContentValues values = new ContentValues();
			values.put("store_id", memberShip.getStoreId());
			values.put("name", memberShip.getName());
			values.put("member_number", memberShip.getMemberNumber());
			values.put("member_mobile",memberShip.getMemberMobile());
			values.put("Wechat",memberShip.getWechat());
			values.put("sex", memberShip.getSex());
			values.put("op_type",memberShip.getOpType());
			values.put("birthday",DateUtils.dateToString(memberShip.getBirthday(), "yyyy-MM-dd"));
			values.put("type", memberShip.getType());
			values.put("creatorId", memberShip.getCreatorid());
			values.put("memo", memberShip.getMemo());
			values.put("op_time", DateUtils.dateToString(memberShip.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
			values.put("op_type",memberShip.getOpType());
			// synch_state is always written as SYNCHRONIZED, whatever state the entity carries, so
			// rows changed here are not picked up by getNoUpdata's state-0 query.
			values.put("synch_state", SynchState.SYNCHRONIZED.value());
			flag = this.getDb().update("t_memberShip", values,"id= ?", new String[]{memberShip.getId()});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDbConnetion();
		}

		// Returns the number of rows changed; 0 both when the id is missing and when an exception
		// was swallowed.
		return flag;
	}
	public MemberShip getMemberShip(String id) throws Exception{
		MemberShip member=null;
		Cursor cs = null;
		try{
			// Only mobile and name are read. The result is null when the id is unknown, and
			// op_type is not filtered.
			cs = this.getDb().rawQuery("SELECT member_mobile, name FROM " + this.tableName + " WHERE id = ?",new String[]{ id });
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				member = new MemberShip();
				member.setMemberMobile(cs.getString(cs.getColumnIndex("member_mobile")));
				member.setName(cs.getString(cs.getColumnIndex("name")));
			}
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}

		return member;
	}




	@Override
	public MemberShipInfo getById(String id) throws Exception {
		MemberShipInfo member=null;
		Cursor cs = null;
		try{
			// Reads the totals row for a member, skipping one marked "D". It returns null when
			// none exists, and the first row if there are several.
			cs = this.getDb().rawQuery("SELECT member_id, count, total_cost, Integral FROM " + MEMBER_INTEGRAL + " WHERE member_id = ? AND (op_type != ? OR op_type isnull)",new String[]{ id,"D"});
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				member = new MemberShipInfo();
				member.setMemberId(cs.getString(cs.getColumnIndex("member_id")));
				member.setTimes(cs.getInt(cs.getColumnIndex("count")));
				member.setTotalCost(cs.getDouble(cs.getColumnIndex("total_cost")));
				member.setIntegral(cs.getInt(cs.getColumnIndex("Integral")));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(cs != null) {
				cs.close();
			}
			closeDbConnetion();
		}

		return member;
	}

	/**
	 * 更新会员消费累计（operate为0时扣减，否则累加）
	 */
	public int updateRecord(Double total_cost,int integral,MemberShipInfo member,int operate) throws Exception {
		int count = 0;
		ContentValues values = new ContentValues();
		try {
			int count2=0;
			Double total_cost2=0D;
			int integral2=0;
			// operate 0 reverses one purchase; any other value records one. For example, with
			// times 3, total 100.0 and integral 50, a call with 20.5 and 10 gives 4 / 120.5 / 60
			// for operate 1, and 2 / 79.5 / 40 for operate 0. No lower bound is enforced, so
			// values can go negative.
			if (operate==0){
				count2=member.getTimes()-1;
				total_cost2=MathExtend.subtract(member.getTotalCost(),total_cost);
				integral2=member.getIntegral()-integral;
			}else{
				count2=member.getTimes()+1;
				total_cost2=MathExtend.add(member.getTotalCost(),total_cost);
				integral2=integral+member.getIntegral();
			}
			// The new values come from the passed snapshot, not a fresh read. The member must be
			// current (e.g. from getById), or two updates made from one snapshot keep only the
			// second.
			values.put("count",count2);

			values.put("total_cost",total_cost2);
			values.put("Integral", integral2);
			// Keyed by member_id, so every totals row of that member receives the same values. A
			// null member is caught here and yields 0.
			count=getDb().update(MEMBER_INTEGRAL, values, "member_id = ?", new String[] { member.getMemberId() });
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeDbConnetion();
		}

		return count;
	}

	/**
	 * 修改会员积分
	 */
	public int updateIntegral(int integral, MemberShipInfo member) throws Exception{
		int count = 0;
		ContentValues values = new ContentValues();
		try {
			// The amount is subtracted from the snapshot's integral: 50 with integral 20 stores
			// 30. A negative amount adds points.
			values.put("Integral", member.getIntegral() - integral);
			count= getDb().update(MEMBER_INTEGRAL, values, "member_id = ?", new String[] { member.getMemberId() });
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			closeDbConnetion();
		}

		return count;
	}

	@Override
	public <T> List<T> getByAttribute(String attributeName, Object value)
			throws Exception {
		// Returns null, like getAll, rather than filtering by the attribute.
		return null;
	}

    public MemberShipInfo getrecordByMemberId(String MenberId){
        MemberShipInfo memberShipInfo = null;
        Cursor cs = null;
        try
        {
            // Unlike getById, op_type is not filtered and member_id is not set on the result. An
            // error returns whatever was built so far, and the finally block still closes the
            // cursor and connection.
            cs = this.getDb().rawQuery("SELECT count,total_cost,Integral FROM " + MEMBER_INTEGRAL + " WHERE member_id=?",new String[] { MenberId });
            if (cs != null && cs.getCount() > 0){
                cs.moveToFirst();
                memberShipInfo = new MemberShipInfo();
                memberShipInfo.setTimes(cs.getInt(cs.getColumnIndex("count")));
                memberShipInfo.setTotalCost(cs.getDouble(cs.getColumnIndex("total_cost")));
                memberShipInfo.setIntegral(cs.getInt(cs.getColumnIndex("Integral")));
            }
        }
        catch(Exception e){return memberShipInfo;}
        finally{
            if(cs!=null){cs.close();}
            closeDbConnetion();
        }
        return memberShipInfo;

    }
    public List<MemberShip> getNoUpdata(String store_id){
        // Collects every row of the store still at synch_state 0, including ones marked deleted,
        // so deletions are part of the set to sync. The empty catch returns the rows read before a
        // failure.
        List<MemberShip> listMember = new ArrayList<MemberShip>();
        Cursor cs = null;
        try
        {
            cs = this.getDb().rawQuery("SELECT id,store_id,member_mobile,member_number,name,sex,birthday,Wechat,type,creatorId,memo,op_time,op_type,synch_state from t_memberShip WHERE store_id=? AND synch_state=?",new String[] { store_id,"0"});
            if (cs != null && cs.getCount() > 0)
            {
                cs.moveToFirst();
                // The walk is moveToFirst plus isAfterLast; it visits the same rows as a
                // moveToNext loop.
                while (!cs.isAfterLast())
                {
                    MemberShip memberShip = new MemberShip();
                    memberShip.setId(cs.getString(cs.getColumnIndex("id")));
                    memberShip.setStoreId(cs.getString(cs.getColumnIndex("store_id")));
                    memberShip.setMemberMobile(cs.getString(cs.getColumnIndex("member_mobile")));
                    memberShip.setMemberNumber(cs.getString(cs.getColumnIndex("member_number")));
                    memberShip.setName(cs.getString(cs.getColumnIndex("name")));
                    memberShip.setSex(cs.getInt(cs.getColumnIndex("sex")));
                    Date birthday=DateUtils.stringToDate(cs.getString(cs.getColumnIndex("birthday")),"yyyy-MM-dd");
                    memberShip.setBirthday(birthday);
                    memberShip.setWechat(cs.getString(cs.getColumnIndex("Wechat")));
                    memberShip.setType(cs.getInt(cs.getColumnIndex("type")));
                    memberShip.setCreatorid(cs.getString(cs.getColumnIndex("creatorId")));
                    memberShip.setMemo(cs.getString(cs.getColumnIndex("memo")));
                    memberShip.setOpTime(DateUtils.stringToDate(cs.getString(cs.getColumnIndex("op_time")), "yyyy-MM-dd HH:mm:ss"));
                    memberShip.setOpType(cs.getString(cs.getColumnIndex("op_type")));
                    memberShip.setSynchState(cs.getInt(cs.getColumnIndex("synch_state")));
                    listMember.add(memberShip);
                    cs.moveToNext();
                }
            }
        }catch(Exception e){}
        finally
        {
            if(cs!=null)
            {
                cs.close();
            }
            closeDbConnetion();
        }
        return listMember;
    }
}
