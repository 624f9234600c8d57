/*
 * Keeps a table of outer groups, each an id and a name, behind a lazily created singleton whose
 * methods are all synchronized, so calls on that instance run one at a time. Import optionally
 * deletes the incoming ids, then replaces every group inside one transaction. The query returns
 * groups sorted by Gid.
 */
package com.elretor.db.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.module.outercontact.entity.OuterGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class OuterGroupInfoHelp {

	private static final String  TAG = "OuterGroupInfoHelp";
	private static String OUTERGROUPINFO = DataHelper.OuterGroupInfo;
	private static OuterGroupInfoHelp outerGroupInfoHelp;

	public synchronized static OuterGroupInfoHelp getInstance() {
		if (outerGroupInfoHelp == null)
			outerGroupInfoHelp = new OuterGroupInfoHelp();
		return outerGroupInfoHelp;
	}

	private OuterGroupInfoHelp() {

	}

	/**
	 * 导入所有群
	 * 
	 * @param outerGroupInfos
	 */
	public synchronized boolean InGroupToOuterGroupInfo(List<OuterGroupInfo> outerGroupInfos,boolean isNeedDelete) {
		boolean isSuccess = false;
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (outerGroupInfos != null && !outerGroupInfos.isEmpty() && db != null) {
			if(isNeedDelete)
				deleteByGroupId(outerGroupInfos);
			String sql = "replace into " + OUTERGROUPINFO + " values (?, ?)";
			db.beginTransaction();
			try {
				if (!outerGroupInfos.isEmpty()) {
					for (OuterGroupInfo model : outerGroupInfos) {
						db.execSQL(sql, new Object[] { model.getGroupId(), model.getGroupName() });
					}
					// Marked successful only after every row is written; if any execSQL throws,
					// endTransaction rolls back all inserts and the method returns false.
					db.setTransactionSuccessful();
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return isSuccess;
	}
	/**
	 * 查询Groups表
	 */
	public synchronized List<OuterGroupInfo> queryAllouterGroup() {
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			// select * relies on the first column being the integer id and the second the name.
			String sql = "select * from  " + OUTERGROUPINFO + " order by Gid";
			Cursor cur = null;
			try {
				cur = db.rawQuery(sql, null);
				if (cur != null) {
					List<OuterGroupInfo> list = new ArrayList<OuterGroupInfo>();
					while (cur.moveToNext()) {
						OuterGroupInfo models = new OuterGroupInfo(cur.getInt(0), cur.getString(1));
						list.add(models);
					}
					// An empty table yields an empty list, while a missing database or an error
					// yields null, so callers must handle both.
					return list;
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cur != null) cur.close();
			}
		}
		return null;
	}

	/**
	 * 删除群表
	 */
	public synchronized boolean deleteByGroupId(List<OuterGroupInfo> outerGroupInfos) {
		boolean result = false;
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (outerGroupInfos != null && !outerGroupInfos.isEmpty() && db != null) {
			String sql = "delete from " + OUTERGROUPINFO + " where Gid= ?";
			try {
				// Each id is deleted by its own statement outside any transaction; an exception
				// stops the loop, keeps earlier deletions and returns false.
				for (OuterGroupInfo model : outerGroupInfos) {
					db.execSQL(sql, new Object[] { model.getGroupId() });
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


}
