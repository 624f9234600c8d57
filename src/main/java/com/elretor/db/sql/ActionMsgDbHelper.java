/*
 * Stores friend and group notification rows (ActionMsg) in a table whose name comes from
 * DataHelper, using the database handle from IMOStorage. One lazily created instance serves all
 * callers. Each method fetches the handle again and returns false, null, 0 or an empty list when
 * that handle is null. Inserts use replace into, so SQLite drops any row that conflicts on a
 * unique constraint before adding the new one. Reads map cursor columns back to ActionMsg setters
 * by position. The operate column also marks unread rows: getUnReadCount counts rows with operate
 * 3, and updateUnReadActionMsg resets them to 0. Exceptions are caught inside each method and show
 * up only as the return value.
 */
package com.elretor.db.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.db.entity.ActionMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友通知表
 */
public class ActionMsgDbHelper {

	private static ActionMsgDbHelper actionMsgDbHelper = null;
	/**
	 * The table name is copied from DataHelper when the singleton is built, and every query here
	 * splices it into the SQL text.
	 */
	private String ActionMsg = DataHelper.ActionMsg;
	private String UserProfile = DataHelper.UserProfile;

	private ActionMsgDbHelper() {
	};

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create an
	 * instance.
	 */
	public synchronized static ActionMsgDbHelper getInstance() {
		if (actionMsgDbHelper == null) {
			actionMsgDbHelper = new ActionMsgDbHelper();
		}
		return actionMsgDbHelper;
	}

	/**
	 * 插入好友通知
	 * 
	 * @param actionMsg
	 */
	public boolean insertActionMsg(ActionMsg actionMsg) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		// A null message returns false without running any SQL.
		if (actionMsg == null) {
			return isSuccess;
		}
		if (db == null) {
			return isSuccess;
		}

		// The nine placeholders fill columns by position: type, cid, uid, targetid, operate,
		// timestamp, msg, groupname and groupsessionid. The array below must keep the table's
		// column order.
		String sqlString = "replace into " + ActionMsg + " values (?,?,?,?,?,?,?,?,?)";
		try {
			db.execSQL(
					sqlString,
					new Object[] { actionMsg.getType(),
							actionMsg.getCid(), actionMsg.getUid(),
							actionMsg.getTargetid(), actionMsg.getOperate(),
							actionMsg.getTimestamp(),actionMsg.getMsg(),actionMsg.getGroupName(),actionMsg.getGroupsessionid()});
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}

	/**
	 * 批量插入好友通知
	 * 
	 * @param actionMsgs
	 */
	public boolean insertListActionMsg(List<ActionMsg> actionMsgs) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (actionMsgs == null || actionMsgs.isEmpty()) {
			return isSuccess;
		}
		if (db == null) {
			return isSuccess;
		}

		String sqlString = "replace into " + ActionMsg + " values (?,?,?,?,?,?,?,?,?)";
		// Every row is written inside one transaction, which the finally block marks successful
		// and ends.
		db.beginTransaction();
		try {
			for (ActionMsg actionMsg : actionMsgs) {
				db.execSQL(
						sqlString,
						new Object[] { actionMsg.getType(),
								actionMsg.getCid(), actionMsg.getUid(),
								actionMsg.getTargetid(),
								actionMsg.getOperate(),
								actionMsg.getTimestamp(),actionMsg.getMsg(),actionMsg.getGroupName(),actionMsg.getGroupsessionid()});
			}
			// Reached only when the loop finishes every row without throwing; an exception on any
			// row leaves this false.
			isSuccess = true;
		} catch (Exception ex) {
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 删除好友通知
	 * 
	 * @param cid
	 * @param uid
	 * @param targetId
	 */
	public boolean deleteActionMsg(int cid, int uid, int targetId) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}

		// Removes only rows that match all three ids. When nothing matches, the method still
		// returns true, because execSQL does not report an affected-row count.
		String sqlString = "delete from " + ActionMsg
				+ " where cid= ? and  uid= ? and  targetid = ? ";
		try {
			db.execSQL(sqlString, new Object[] { cid, uid, targetId });
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}

	/**
	 *删除所有的通知消息
	 */
	public boolean deleteAllActionMsg() {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}

		String sqlString = " delete from " + ActionMsg;
		try {
			db.execSQL(sqlString);
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}

	/**
	 * 获取好友通知
	 */
	public List<ActionMsg> findAllActionMsg() {
		List<ActionMsg> actionMsgList = new ArrayList<ActionMsg>();
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {

			// Rows are returned newest first. The cursor indexes 0 to 8 read below depend on the
			// order of this select list.
			String str = "select ActionMsg.type, ActionMsg.cid , ActionMsg.uid, ActionMsg.targetid, ActionMsg.operate, ActionMsg.timestamp, ActionMsg.msg , ActionMsg.groupname , ActionMsg.groupsessionid  from  "
					+ ActionMsg + "  ORDER  BY  timestamp  DESC ";
			Cursor cur = null;
			try {
				cur = db.rawQuery(str, null);
				int count = cur.getCount();
				// An empty table returns the list still empty, the same as when the database
				// handle is null.
				if (count < 1)
					return actionMsgList;
				while (cur.moveToNext()) {
					ActionMsg actionMsg = new ActionMsg();
					actionMsg.setType(cur.getInt(0));
					actionMsg.setCid(cur.getInt(1));
					actionMsg.setUid(cur.getInt(2));
					actionMsg.setTargetid(cur.getInt(3));
					actionMsg.setOperate(cur.getInt(4));
					actionMsg.setTimestamp(cur.getLong(5));
					actionMsg.setMsg(cur.getString(6));
					actionMsg.setGroupName(cur.getString(7));
					actionMsg.setGroupsessionid(cur.getInt(8));
					actionMsgList.add(actionMsg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
		}
		return actionMsgList;
	}

	/**
	 * 根据会话获取好友通知
	 */
	public ActionMsg findByCidAndUidAndTargetid(int cid, int uid, int targetId) {
		ActionMsg actionMsg = null;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			// This select leaves out groupname and groupsessionid, so those stay unset on the
			// result. If several rows match, each pass of the loop replaces actionMsg, and the
			// last row read is returned.
			String str = "select type, cid , uid, targetid, operate, timestamp, msg  from  "
					+ ActionMsg
					+ " where cid= "
					+ cid
					+ " and  uid= "
					+ uid
					+ " and  targetid =  " + targetId;
			Cursor cur = null;
			try {
				cur = db.rawQuery(str, null);
				int count = cur.getCount();
				// Returns null when no row matches.
				if (count < 1)
					return actionMsg;
				while (cur.moveToNext()) {
					actionMsg = new ActionMsg();
					actionMsg.setType(cur.getInt(0));
					actionMsg.setCid(cur.getInt(1));
					actionMsg.setUid(cur.getInt(2));
					actionMsg.setTargetid(cur.getInt(3));
					actionMsg.setOperate(cur.getInt(4));
					actionMsg.setTimestamp(cur.getLong(5));
					actionMsg.setMsg(cur.getString(6));
				}
			} catch (Exception ex) {

			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
		}
		return actionMsg;
	}

	/**
	 * 获取未读好友通知数量
	 */
	public int getUnReadCount() {
		int count = 0;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			// The result is the number of rows with operate 3, the value this class treats as
			// unread; for example, three such rows give 3.
			String str = "select * from  " + ActionMsg
					+ " where operate = 3";
			Cursor cur = null;
			try {
				cur = db.rawQuery(str, null);
				count = cur.getCount();
			} catch (Exception ex) {

			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
		}
		return count;
	}

	/**
	 * 修改好友的操作类型
	 */
	public boolean updateActionMsgOperate(int operate, int cid, int uid,
			int targetid) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}
		String sqlString = " update "
				+ ActionMsg
				+ " set operate = ?  where cid = ?  and uid = ?  and  targetid= ?";
		try {
			db.execSQL(sqlString, new Object[] { operate, cid, uid, targetid });
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}
	 
	/**
	 * Matches on targetid and uid only, so matching rows under every cid are updated. The
	 * parameters come in the order operate, targetid, uid, not the order used by
	 * updateActionMsgOperate.
	 */
	public boolean updateQgroupActionMsgOperate(int operate,
			int targetid,int uid) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}
		String sqlString = " update "
				+ ActionMsg
				+ " set operate = ?  where targetid = ?  and uid = ? ";
		try {
			db.execSQL(sqlString, new Object[] { operate, targetid,uid });
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}
	
	 
	/**
	 * Matches on targetid alone, so operate changes for every row of that target, whatever its cid
	 * or uid.
	 */
	public boolean updateQgroupActionMsgOperate(int operate, int targetid) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}
		String sqlString = " update " + ActionMsg
				+ " set operate = ?  where targetid = ? ";
		try {
			db.execSQL(sqlString, new Object[] { operate, targetid });
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}
	//修改群名称
	public boolean updateActionMsgName(String groupname, int cid, int uid,
			int targetid) {
		boolean isSuccess = false;
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return isSuccess;
		}
		// Changes only groupname. The row is found by cid, uid and targetid, the same key that
		// updateActionMsgOperate uses.
		String sqlString = " update "
				+ ActionMsg
				+ " set groupname = ?  where cid = ?  and uid = ?  and  targetid= ?";
		try {
			db.execSQL(sqlString,
					new Object[] { groupname, cid, uid, targetid });
			isSuccess = true;
		} catch (Exception ex) {
		}

		return isSuccess;
	}

	/**
	 * 修改未读的好友通知为已读
	 */
	public void updateUnReadActionMsg() {
        SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db == null) {
			return;
		}

		// Turns every operate 3 row into operate 0, after which getUnReadCount returns 0. A
		// failure is only printed, because this method returns nothing.
		String sqlString = " update " + ActionMsg
				+ " set operate = ? where operate = ?";

		try 
		{
			db.execSQL(sqlString, new Object[] { 0, 3 });
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
