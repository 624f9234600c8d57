/*
 * Stores and reads user profile rows in the SQLite table named by DataHelper.UserProfile, through
 * one lazily created shared instance. Each method gets the database from IMOStorage and stops
 * early when it is null. insertUserProfile replaces any row with the same uid.
 * findUserProfileByUId reads the whole profile from the first matching row. findUserNameByUid
 * reads only name, gender and pos for a uid and cid pair.
 */
package com.elretor.db.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.dto.UserProfileItem;

public class UserProfileDBHelp {
	public static String UserProfile = DataHelper.UserProfile;
	private static UserProfileDBHelp userProfileDBHelp;

	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance.
	 */
	public static synchronized UserProfileDBHelp getInstance() {
		if (userProfileDBHelp == null)
			userProfileDBHelp = new UserProfileDBHelp();
		return userProfileDBHelp;
	}

	private UserProfileDBHelp() {
	}

	/**
	 * 插入用户资料时,先删除该uid的数据,再重新插入
	 * 
	 * @param profile
	 */
	public boolean insertUserProfile(UserProfileItem profile) {
		boolean isSuccess = false;
		SQLiteDatabase db = IMOStorage.getInstance()
				.getSQLiteDatabase();
		if (db == null)
			return isSuccess;
		// The delete and the insert share one transaction, so a failed insert rolls back the
		// delete and the old row for that uid stays.
		db.beginTransaction();
		try {
			String delsql = "delete from " + UserProfile + " where uid= ?";
			db.execSQL(
					delsql,
					new Object[] { profile.getUid() });
			String sql = "insert into " + UserProfile
					+ " (user_account,corp_account,name,gender,sign,mobile,email,head_pic,birth,pos,pos_depts,tel,desp,uid,cid,pos_desc,work_goal) "
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The 17 values are bound in the order of the column list above. getPos_details fills
			// the pos_depts column, and uid and cid come after desp.
			db.execSQL(
					sql,
					new Object[] { profile.getUser_account(),
							profile.getCorp_account(),
							profile.getName(),
							profile.getGender(), 
							profile.getSign(),
							profile.getMobile(), 
							profile.getEmail(),
							profile.getHead_pic(), 
							profile.getBirth(),
							profile.getPos(),
							profile.getPos_details(),
							profile.getTel(), 
							profile.getDesp(),
							profile.getUid(), 
							profile.getCid(),
							profile.getPos_desc(),
							profile.getWork_goal()});
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			// The transaction is marked successful only when both statements ran. Otherwise
			// endTransaction rolls both back, and false is returned.
			if (isSuccess)
				db.setTransactionSuccessful();
			db.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * 根据Uid查找
	 * 
	 * @param uid
	 */
	public UserProfileItem findUserProfileByUId(int uid) {
		// Stays null when the database is unavailable, when no row matches, or when reading the
		// row throws.
		UserProfileItem mUserProfileItem = null;
		SQLiteDatabase db = IMOStorage.getInstance()
				.getSQLiteDatabase();
		if (db == null)
			return mUserProfileItem;
		Cursor cur = null;
		// uid is an int placed directly into the SQL text; it is not included in the selected
		// columns.
		String sql = "select user_account,corp_account,name,gender,sign,mobile,email,head_pic,birth,pos,pos_depts,tel,cid ,desp,pos_desc,work_goal from  "
				+ UserProfile + "  where uid= " + uid;
		try {
			cur = db.rawQuery(sql, null);
			int count = cur.getCount();
			if (count < 1)
				return mUserProfileItem;
			// When several rows share the uid, only the first is read.
			if (cur.moveToNext()) {// 只读取第一行
				// 0user_account,1corp_account,2name,3gender,4sign,5mobile,6email,7head_pic,8birth,9pos,10pos_depts,11tel,12cid,13desp,14pos_desc,15work_goal
				mUserProfileItem = new UserProfileItem();
				mUserProfileItem.setUser_account(cur.getString(0));
				mUserProfileItem.setCorp_account(cur.getString(1));
				mUserProfileItem.setName(cur.getString(2));
				mUserProfileItem.setGender(cur.getInt(3));
				mUserProfileItem.setSign(cur.getString(4));
				mUserProfileItem.setMobile(cur.getString(5));
				mUserProfileItem.setEmail(cur.getString(6));
				mUserProfileItem.setHead_pic(cur.getInt(7));
				mUserProfileItem.setBirth(cur.getInt(8));
				mUserProfileItem.setPos(cur.getString(9));
				mUserProfileItem.setPos_details(cur.getString(10));
				mUserProfileItem.setTel(cur.getString(11));
				mUserProfileItem.setCid(cur.getInt(12));
				mUserProfileItem.setDesp(cur.getString(13));
				// pos_desc and work_goal are looked up by column name, although they sit at
				// positions 14 and 15 of the select list.
				mUserProfileItem.setPos_desc(cur.getString(cur.getColumnIndex("pos_desc")));
				mUserProfileItem.setWork_goal(cur.getString(cur.getColumnIndex("work_goal")));
				// uid is not selected, so it is copied from the argument.
				mUserProfileItem.setUid(uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return mUserProfileItem;
	}

	/**
	 * 根据Uid和Cid查找
	 * 
	 * @param uid
	 * @param cid
	 */
	public UserProfileItem findUserNameByUid(int uid, int cid) {
		// Unlike findUserProfileByUId, this never returns null: with no database or no match,
		// callers get an empty item whose fields keep their defaults.
		UserProfileItem mUserProfileItem = new UserProfileItem();
		SQLiteDatabase db = IMOStorage.getInstance()
				.getSQLiteDatabase();
		if (db == null)
			return mUserProfileItem;
		Cursor cur = null;
		String sql = " select name , gender , pos  from  " + UserProfile
				+ "  where uid = " + uid + " and cid = " + cid;
		try {
			cur = db.rawQuery(sql, null);
			int count = cur.getCount();
			if (count < 1)
				return mUserProfileItem;
			// Each matching row overwrites the fields, so with duplicate rows the last one wins.
			while (cur.moveToNext()) {
				mUserProfileItem.setName(cur.getString(0));
				mUserProfileItem.setGender(cur.getInt(1));
				mUserProfileItem.setPos(cur.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return mUserProfileItem;
	}
}
