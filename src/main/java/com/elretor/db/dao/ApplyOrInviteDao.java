/*
 * Stores apply/invite items in two SQLite tables. table_item holds each item's full fields.
 * table_list holds objectId, type and a readStatu flag, and is the table that the count, delete
 * and read-status methods work on. Writes use replace, so a row whose key already exists is
 * swapped for the new one. The type-filter methods build an "in (...)" list, and a null or empty
 * array means all rows. Every method catches and prints its own exceptions, so a failure shows
 * only as unchanged tables, a count of 0, null, or an empty or partial result.
 */
package com.elretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.controller.HRManager;
import com.elretor.db.sql.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplyOrInviteDao {
	private SQLiteDatabase mDatabase;
	private String table_list;
	private String table_item;

	/**
	 * Rejects a null database at once, so later methods can call it without checks. The table
	 * names come from DataHelper.
	 */
	public ApplyOrInviteDao(SQLiteDatabase db) {
		mDatabase = db;
		if (mDatabase == null) {
			throw new IllegalArgumentException("mDatabase is null");
		}
		// 存放List
		this.table_list = DataHelper.socialApply_invite;
		// 存放Item
		this.table_item = DataHelper.socialApply_invite_item;
	}

	/**
	 * 批量添加ApplyOrInviteItem 先将ApplyOrInviteItem添加到表
	 * table_item, 然后再将objectId和type存储到表table_list
	 */
	public void addAllApplyOrInviteItems(
			List<HRManager.ApplyOrInviteItem> inviteItems) {
		// Each item row is written by its own call and its own catch, so one failed item does not
		// stop the others, and its list row is still written afterwards.
		for(HRManager.ApplyOrInviteItem item : inviteItems){
			addApplyOrInviteItem(item);
		}
		addAllApplyOrInviteList(inviteItems);
	}
	/**
	 * 批量更新表table_list数据 使用replace覆盖主键相同的数据
	 */
	public void addAllApplyOrInviteList(List<HRManager.ApplyOrInviteItem> inviteItems) {
		// Replace deletes any conflicting row before inserting, so readStatu, which is not listed
		// here, does not keep its old value for a replaced objectId.
		String sql = "replace into " + table_list
				+ "(objectId,type) values(?,?)";
		try {
			// The loop sits inside the try, so the first failing insert skips every list row after
			// it.
			for (HRManager.ApplyOrInviteItem item : inviteItems) {
				mDatabase.execSQL(sql, new Object[] { item.getId(),item.getType() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据ObjectId删除数据
	 */
	public void deleteApplyOrInviteById(String objectId) {
		String sql = "delete from " + table_list
				+ " where objectId = ?";
		try {
			mDatabase.execSQL(sql, new Object[] { objectId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据类型删除数据
	 */
	public void deleteApplyOrInviteByType(int type) {
		// type is an int, so the text is built directly, for example "where type =3".
		String sql = "delete from " + table_list
				+ " where type =" + type;
		try {
			mDatabase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据类型删除数据
	 * 
	 * @param types
	 *            如果为null，表示删除所有
	 */
	public void deleteApplyOrInviteByTypes(int[] types) {
		try {
			// An empty array is treated like null and deletes every list row.
			if (types != null && types.length != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				for (int action : types) {
					sb.append(action + ",");
				}
				// Drops the trailing comma, for example {1,3} gives "(1,3," and then "(1,3)".
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
				String sql = "delete from " + table_list
						+ " where type in" + sb.toString();
				mDatabase.execSQL(sql);
			} else {
				String sql = "delete from " + table_list;
				mDatabase.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取总数量
	 */
	public int findAllCount() {
		return findCountByTypes(null);
	}
	/**
	 * 清除未读消息
	 * 
	 * @param types
	 *            ：如果为null,表示清除所有未读消息
	 */
	public void clearUnReadCountByReadStatusBTypes(int[] types) {

		try {
			if (types != null && types.length != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				for (int action : types) {
					sb.append(action + ",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
				// Only rows that are still 0 are set to 1, so rows already read are not touched.
				String sql = "update " + table_list + " set readStatu = 1" + " where type in"
						+ sb.toString() +" and readStatu = 0";
				mDatabase.execSQL(sql);
			} else {
				String sql = "update " + table_list + " set readStatu = 1" + " where readStatu = 0";
				mDatabase.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清除所有未读消息
	 * 
	 */
	public void clearAllUnReadCount() {
		clearUnReadCountByReadStatusBTypes(null);
	}
	/**
	 * 根据类型（可以是多种），获取消息数量；为null时获取总数量
	 */
	public int findCountByTypes(int[] types) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (types != null && types.length != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				for (int action : types) {
					sb.append(action + ",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
				String sql = "select count(*) from " + table_list
						+ " where type in " + sb.toString();
				cursor = mDatabase.rawQuery(sql, null);
			} else {
				String sql = "select count(*) from " + table_list;
				cursor = mDatabase.rawQuery(sql, null);
			}
			// count(*) always returns one row. count stays 0 only when the query throws.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	/**
	 * 添加ApplyOrInviteItem
	 */
	public void addApplyOrInviteItem(HRManager.ApplyOrInviteItem item) {
		try {
			String sql = "replace into " + table_item
					+ "(objectId,uid,cid,name,corpName,status,type,createTime,mobile) values(?,?,?,?,?,?,?,?,?)";
			// The values follow the nine-column order above, with getCorName filling corpName.
			mDatabase.execSQL(sql, new Object[] { item.getId(), item.getUid(),
					item.getCid(), item.getName(), item.getCorName(),
					item.getStatus(), item.getType(), item.getCreateTime(),item.getMobile() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public HRManager.ApplyOrInviteItem findApplyOrInviteItemByObjectId(
			String objectId) {
		Cursor cursor = null;
		HRManager.ApplyOrInviteItem item = null;
		try {
			String sql = "select * from " + table_item + " where objectId = ?";
			cursor = mDatabase.rawQuery(sql, new String[] { objectId });
			// Only the first matching row is read, and null is returned when there is none.
			if (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("objectId"));
				int uid = cursor.getInt(cursor.getColumnIndex("uid"));
				int cid = cursor.getInt(cursor.getColumnIndex("cid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String corName = cursor.getString(cursor
						.getColumnIndex("corpName"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				String moblie = cursor.getString(cursor.getColumnIndex("mobile"));
				int readStatu = cursor.getInt(cursor.getColumnIndex("readStatu"));
				// The constructor takes createTime before type, which is the reverse of the column
				// order.
				item = new HRManager.ApplyOrInviteItem(id, uid, cid,
						name, corName, status, createTime,type);
				item.setReadStatu(readStatu);
				item.setMobile(moblie);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;
	}
	public List<HRManager.ApplyOrInviteItem> findAllApplyOrInviteItem() {
		List<HRManager.ApplyOrInviteItem> inviteItems = new ArrayList<HRManager.ApplyOrInviteItem>();
		Cursor cursor = null;
		try {
			// The inner join leaves out items that have no list row, and the newest createTime
			// comes first.
			String sql = "select * from " + table_list + " as list inner join " +table_item+" as item on list.objectId = item.objectId order by item.createTime desc";
			cursor = mDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("objectId"));
				int uid = cursor.getInt(cursor.getColumnIndex("uid"));
				int cid = cursor.getInt(cursor.getColumnIndex("cid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String corName = cursor.getString(cursor
						.getColumnIndex("corpName"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				String moblie = cursor.getString(cursor.getColumnIndex("mobile"));
				int readStatu = cursor.getInt(cursor.getColumnIndex("readStatu"));
				HRManager.ApplyOrInviteItem item = new HRManager.ApplyOrInviteItem(id, uid, cid,
						name, corName, status, createTime,type);
				item.setReadStatu(readStatu);
				item.setMobile(moblie);
				inviteItems.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		//将type为1的数据放到首位
		List<HRManager.ApplyOrInviteItem> cat = new ArrayList<HRManager.ApplyOrInviteItem>(inviteItems.size());
		for (Iterator<HRManager.ApplyOrInviteItem> it = inviteItems.iterator(); it.hasNext();) {
			HRManager.ApplyOrInviteItem t = it.next();
			if(t.getType() == 1){
				cat.add(t);
				it.remove();
			}
		}
		cat.addAll(inviteItems);
		return cat;
	}
	/**
	 * 获取所有objectId的已读状态
	 */
	public Map<String, Integer> findAllReadStatu() {
		// Maps each list row's objectId to its readStatu. On failure it returns whatever was read
		// before the error.
		Map<String, Integer> statuMap = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + table_list;
			cursor = mDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("objectId"));
				int readStatu = cursor.getInt(cursor.getColumnIndex("readStatu"));
				statuMap.put(id, readStatu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return statuMap;
	}
}
