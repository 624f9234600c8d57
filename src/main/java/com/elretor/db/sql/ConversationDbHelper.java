/*
 * Stores the chat list in a SQLite table whose name comes from DataHelper, through a lazily
 * created singleton that fetches the shared database from IMOStorage on every call. Writes pass
 * values as bind arguments and catch any exception, reporting it only as a false return. The read
 * builds Conversation objects column by column in timestamp order. Every method checks that the
 * database is available and does nothing otherwise.
 */
package com.elretor.db.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.db.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationDbHelper {

	public static final int ONEFRIENDMSG = 1;// 单聊消息
	public static final int GROUPMSG = 2;// 群消息
	public static final int MANYFRIENDSMSG = 3;// 广播消息
	public static final int VERIYMSG = 4;//验证信息

	private static String Conversation = DataHelper.Conversation;
	private static ConversationDbHelper conversationDbHelper;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static ConversationDbHelper getInstance() {
		if (conversationDbHelper == null)
			conversationDbHelper = new ConversationDbHelper();
		return conversationDbHelper;
	}

	private ConversationDbHelper() {

	}

	/**
	 * 添加或更新一个聊天列表
	 */
	public boolean insertConversation(Conversation conversation) {
		boolean isSuccess = false;
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (conversation != null && db != null) {
			// REPLACE with eight unnamed placeholders binds values by the table's column order, so
			// the array below must follow that order; a row that clashes on a unique or primary
			// key is deleted and reinserted.
			String sql = "replace into " + Conversation
					+ " values (?,?,?,?,?,?,?,?)";
			try {
				db.execSQL(sql, new Object[] { conversation.getType(),
						conversation.getCid(), conversation.getTargetid(),
						conversation.getTimestamp(),
						conversation.getUnreadcount(), conversation.getMsgid(),
						conversation.getLastmsgsummary(),
						conversation.getName() 
						});
				// Reached only when execSQL did not throw, so any SQL error leaves the result
				// false.
				isSuccess = true;
			} catch (Exception e) {

			}
		}
		return isSuccess;
	}

	/**
	 * 某个聊天会话中，targetId用户更名
	 * @param name 要改为的名字
	 */
	public boolean updateConverSation(String name,int cid,int targetId){
		boolean isSuccess = false;
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			String sql = " update " + Conversation
					+ " set name = ?  where cid = ?  and  targetid= ?";
			try {
				// execSQL does not report affected rows, so a cid/targetId pair that matches
				// nothing still returns true; the delete below behaves the same way.
				db.execSQL(sql, new Object[] { name, cid, targetId });
				isSuccess = true;
			} catch (Exception e) {

			}
		}
		return isSuccess;
	}
	/**
	 * 删除消息列表
	 */
	public boolean deleteConversation(int cid, int targetId) {
		boolean isSuccess = false;
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			String sql = "delete from " + Conversation
					+ " where cid= ? and  targetid= ?";
			try {
				db.execSQL(sql, new Object[] { cid, targetId });
				isSuccess = true;
			} catch (Exception e) {

			}
		}
		return isSuccess;
	}

	/**
	 * 查询聊天列表
	 * 
	 * @return Conversation列表
	 */
	public List<Conversation> findAllConversation() {
		List<Conversation> conversationList = new ArrayList<Conversation>();
		SQLiteDatabase db = IMOStorage.getInstance().getSQLiteDatabase();
		if (db != null) {
			// Positions in this select list fix the cursor indexes read below, and lastmsgid feeds
			// setMsgid; timestamp sorts ascending, oldest first.
			String sql = "select type, cid , targetid, timestamp, unreadcount, lastmsgid, lastmsgsummary , name  from  "
					+ Conversation + " ORDER BY  timestamp ";

			Cursor cur = null;
			try {
				cur = db.rawQuery(sql, null);
				// This early return still runs the finally block, so the cursor is closed.
				if (cur.getCount() < 1) {
					return conversationList;
				}
				while (cur.moveToNext()) {
					Conversation conversation = new Conversation();
					conversation.setType(cur.getInt(0));
					conversation.setCid(cur.getInt(1));
					conversation.setTargetid(cur.getInt(2));
					conversation.setTimestamp(cur.getLong(3));
					conversation.setUnreadcount(cur.getInt(4));
					conversation.setMsgid(cur.getInt(5));
					conversation.setLastmsgsummary(cur.getString(6));
					conversation.setName(cur.getString(7));
					conversationList.add(conversation);
				}
			} catch (Exception e) {
				// On failure, rows read before the error stay in the returned list.
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
		}
		return conversationList;
	}

}
