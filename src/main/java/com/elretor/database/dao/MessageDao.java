/*
 * Stores chat messages in the app message table and rebuilds them as ChatMessage objects.
 * insertMessage writes all sixteen columns and fromCursor reads them back. Every query that
 * returns messages goes through fromCursor, so the column-to-field pairing lives in those two
 * methods. The pairing is crossed but symmetric: FromCid holds getFromUid, FromUid holds
 * getFromCid, and Flag holds getExtra. Most queries keep only rows with Flag 0, and markDeleted
 * and updateFlag hide a message by changing that column. Write failures are printed and swallowed,
 * while queryPaged, queryHistory, countUnread and clearMessages let exceptions propagate.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elretor.common.CommonConfig;
import com.elretor.database.model.ChatMessage;
import com.elretor.database.CacheTableType;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDao {
   private SQLiteDatabase database;
   private String tableName;

   public MessageDao(SQLiteDatabase database) {
      this.database = database;
      if(this.database == null) {
         throw new IllegalArgumentException("mDatabase is null");
      } else {
         this.tableName = CacheTableType.APP_MESSAGE_TABLE;
      }
   }

   private SQLiteDatabase getDatabase() {
      return this.database;
   }

   /**
    * Upserts with "replace into", so a message whose key matches an existing row replaces it.
    * Returns false on an exception, and the transaction is then rolled back.
    */
   public boolean insertMessage(ChatMessage message) {
      boolean success = true;
      String sql = "replace into " + this.tableName + "(ClientMsgId, appId,FromCid,FromUid,Message,time,Type,IsRead,isFailed,SrvMsgId,IsPlayed,msgGuid,Flag,Notice,plainTxt ,Direction) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      this.getDatabase().beginTransaction();

      try {
         // Values bind by position against the column list: appId←getType, Type←getLength,
         // IsRead←getState, isFailed←getFlag, IsPlayed←getPending, msgGuid←getDisplayName,
         // Flag←getExtra, Notice←getAvatar, plainTxt←getUrl, Direction←getStatus. Any change here
         // must be mirrored in fromCursor.
         this.getDatabase().execSQL(sql, new Object[]{Long.valueOf(message.getClientMsgId()), Integer.valueOf(message.getType()), Integer.valueOf(message.getFromUid()), Integer.valueOf(message.getFromCid()), message.getText(), Long.valueOf(message.getTime()), Integer.valueOf(message.getLength()), Integer.valueOf(message.getState()), Integer.valueOf(message.getFlag()), Long.valueOf(message.getSrvMsgId()), Integer.valueOf(message.getPending()), message.getDisplayName(), Integer.valueOf(message.getExtra()), message.getAvatar(), message.getUrl(), Integer.valueOf(message.getStatus())});
         this.getDatabase().setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         this.getDatabase().endTransaction();
      }

      return success;
   }

   /**
    * Deduplicates by server message id. If the lookup itself fails, getByServerId returns null and
    * the insert still runs. A true result means the row was written.
    */
   public boolean insertIfAbsent(ChatMessage message) {
      boolean result = false;
      if(this.getByServerId(message.getSrvMsgId()) != null) {
         result = false;
      } else {
         result = this.insertMessage(message);
      }

      return result;
   }

   public boolean markDeleted(long clientMsgId) {
      // Writes 3 into the Flag column. Queries that filter on Flag = 0 then no longer return the
      // message, but the row stays in the table.
      return this.updateFlag(clientMsgId, 3);
   }

   public boolean updateFlag(long clientMsgId, int flag) {
      boolean result = false;
      // Ids of zero or below are skipped and return false. True only means the statement ran, even
      // if no row had that ClientMsgId.
      if(clientMsgId > 0L) {
         String sql = "update " + this.tableName + " set " + " Flag=" + flag + " where ClientMsgId = " + clientMsgId;

         try {
            this.getDatabase().execSQL(sql);
            result = true;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   /**
    * Returns the first row with this SrvMsgId, or null when there is none or the query throws.
    */
   public ChatMessage getByServerId(long srvMsgId) {
      String sql = "select * from " + this.tableName + " where SrvMsgId=" + srvMsgId;
      Cursor cursor = null;
      ChatMessage message = null;

      try {
         cursor = this.getDatabase().rawQuery(sql, (String[])null);
         if(cursor.moveToNext()) {
            message = this.fromCursor(cursor);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return message;
   }

   /**
    * Inverse of the binding in insertMessage: each column goes back to the field it was written
    * from, e.g. the FromCid column becomes fromUid and Flag becomes extra.
    */
   private ChatMessage fromCursor(Cursor cursor) {
      ChatMessage message = new ChatMessage();
      message.setClientMsgId(cursor.getLong(cursor.getColumnIndex("ClientMsgId")));
      message.setType(cursor.getInt(cursor.getColumnIndex("appId")));
      message.setFromUid(cursor.getInt(cursor.getColumnIndex("FromCid")));
      message.setFromCid(cursor.getInt(cursor.getColumnIndex("FromUid")));
      message.setText(cursor.getString(cursor.getColumnIndex("Message")));
      message.setTime(cursor.getLong(cursor.getColumnIndex("Time")));
      message.setLength(cursor.getInt(cursor.getColumnIndex("Type")));
      message.setState(cursor.getInt(cursor.getColumnIndex("IsRead")));
      message.setFlag(cursor.getInt(cursor.getColumnIndex("IsFailed")));
      message.setSrvMsgId(cursor.getLong(cursor.getColumnIndex("SrvMsgId")));
      message.setPending(cursor.getInt(cursor.getColumnIndex("IsPlayed")));
      message.setDisplayName(cursor.getString(cursor.getColumnIndex("msgGuid")));
      message.setExtra(cursor.getInt(cursor.getColumnIndex("Flag")));
      message.setAvatar(cursor.getString(cursor.getColumnIndex("Notice")));
      message.setUrl(cursor.getString(cursor.getColumnIndex("plainTxt")));
      message.setStatus(cursor.getInt(cursor.getColumnIndex("Direction")));
      return message;
   }

   public void markReadByCid(int fromCid) {
      // Filters on the FromCid column, which holds the messages' fromUid field.
      String sql = "update " + this.tableName + " set IsRead=1 where FromCid = " + fromCid;

      try {
         this.getDatabase().execSQL(sql);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns at most count rows with Flag 0 for the contact, skipping offset rows, in ascending
    * ClientMsgId order. All four arguments are bound as strings. A null fromCid throws
    * NullPointerException.
    */
   public ArrayList queryPaged(Integer fromCid, int offset, int count) {
      String sql = "select * from " + this.tableName + " where FromCid=? and Flag = ?  order by ClientMsgId limit ?, ?";
      Cursor cursor = null;
      ArrayList list;

      try {
         cursor = this.getDatabase().rawQuery(sql, new String[]{fromCid.toString(), "0", "" + offset, "" + count});
         list = new ArrayList();
         while(cursor.moveToNext()) {
            list.add(this.fromCursor(cursor));
         }
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return list;
   }

   public ArrayList queryHistory(Integer fromCid, long clientMsgId, boolean backward, int limit) {
      Cursor cursor = null;
      String sql;
      // Backward mode takes up to limit rows at or below the anchor id, so the anchor row itself
      // is included.
      if(backward) {
         sql = "select * from " + this.tableName + " where " + "FromCid" + " =" + fromCid + " and Flag = 0 And " + "ClientMsgId" + " <= " + clientMsgId + " order by " + "ClientMsgId" + " DESC " + " limit " + limit;
      } else {
         // Forward mode takes rows at or above the anchor in ascending order and always caps at
         // 100, whatever limit is passed.
         sql = "select * from " + this.tableName + " where " + "FromCid" + " =" + fromCid + " and Flag = 0 " + "And " + "ClientMsgId" + " >= " + clientMsgId + " order by " + "ClientMsgId" + " " + " limit 100 ";
      }

      ArrayList list;
      try {
         cursor = this.getDatabase().rawQuery(sql, (String[])null);
         list = new ArrayList();
         if(backward) {
            // Rows come newest first; walk them backwards to return them oldest first
            cursor.moveToLast();

            // On an empty result, moveToLast fails and isBeforeFirst is already true, so the loop
            // never runs and an empty list comes back.
            while(!cursor.isBeforeFirst()) {
               list.add(this.fromCursor(cursor));
               cursor.moveToPrevious();
            }
         } else {
            while(cursor.moveToNext()) {
               list.add(this.fromCursor(cursor));
            }
         }
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return list;
   }

   /**
    * Counts the contact's rows whose Flag is 0. count(FromUid) leaves out rows whose FromUid is
    * NULL. An aggregate always yields one row, so moveToFirst is expected to succeed.
    */
   public int countUnread(Integer fromCid) {
      Cursor cursor = null;
      String sql = "select count(FromUid) from " + this.tableName + " where FromCid = " + fromCid + " and Flag = 0";

      try {
         cursor = this.getDatabase().rawQuery(sql, (String[])null);
         cursor.moveToFirst();
         return cursor.getInt(0);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
   }

   /**
    * Returns an empty array for an empty id list without querying. Entries are keyed by
    * getFromUid, which comes from the FromCid column, so when several messages share a contact the
    * last row read wins.
    */
   public SparseArray queryByIds(ArrayList clientMsgIds) {
      Cursor cursor = null;
      SparseArray array = new SparseArray();
      if(clientMsgIds.size() != 0) {
         StringBuffer buffer = new StringBuffer();
         buffer.append(" (");

         Iterator iterator = clientMsgIds.iterator();
         while(iterator.hasNext()) {
            buffer.append((Long)iterator.next() + " ,");
         }

         // Removes the trailing comma; ids [5, 7] give " (5 ,7 ," and then " (5 ,7 ) ".
         buffer.deleteCharAt(buffer.length() - 1);
         buffer.append(") ");
         String sql = "select * from " + this.tableName + " where " + "ClientMsgId" + " IN " + buffer.toString();

         try {
            cursor = this.getDatabase().rawQuery(sql, (String[])null);
            while(cursor.moveToNext()) {
               ChatMessage message = this.fromCursor(cursor);
               array.put(message.getFromUid(), message);
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(cursor != null && !cursor.isClosed()) {
               cursor.close();
            }
         }
      }

      return array;
   }

   public void clearMessages() {
      this.getDatabase().beginTransaction();

      try {
         // Keeps rows whose ClientMsgId is 1 or lower. An exception propagates, and the delete is
         // rolled back because the transaction is never marked successful.
         String sql = "delete from " + this.tableName + " where ClientMsgId >1";
         this.getDatabase().execSQL(sql);
         this.getDatabase().setTransactionSuccessful();
      } finally {
         this.getDatabase().endTransaction();
      }

   }

   /**
    * Returns one RetryState per contact that has visible messages, keyed by FromCid. attemptCount
    * holds the contact id, lastAttemptTime holds its highest ClientMsgId and maxAttempts holds its
    * unread count. The highest ids are also appended to lastMsgIds in the order the rows are read.
    * Contacts with no unread rows keep whatever maxAttempts a new RetryState holds.
    */
   public Map queryUnreadSummary(List cids, ArrayList lastMsgIds) {
      Cursor cursor = null;
      HashMap map = new HashMap();
      StringBuffer buffer = new StringBuffer();
      buffer.append(" (");

      Iterator iterator = cids.iterator();
      while(iterator.hasNext()) {
         buffer.append((Integer)iterator.next() + " ,");
      }

      // An empty cids list leaves no opening parenthesis, so both queries throw inside their try
      // blocks and the result is an empty map.
      buffer.deleteCharAt(buffer.length() - 1);
      buffer.append(") ");
      // Unread rows are those with IsRead 0 and Flag 0, a Type other than 10 or 11, and a FromUid
      // column different from the current user id.
      String unreadSql = "select Distinct " + "FromCid" + ", count(*) from " + this.tableName + " Where " + "IsRead" + " =  0 And " + "Flag" + " = 0 And " + "Type" + " <> " + 11 + " and " + "FromUid" + " <> " + NetworkConstants.currentUid + " And " + "FromCid" + " In " + buffer.toString() + " and " + "Type" + " <> " + 10 + " Group By " + "FromCid";
      String lastMsgSql = "select Distinct " + "FromCid" + ", Max(" + "ClientMsgId" + ") from " + this.tableName + " Where " + "FromCid" + " In " + buffer.toString() + " and " + "Type" + " <> " + 10 + " and " + "Type" + " <> " + 11 + " And " + "Flag" + " = " + 0 + " Group By " + "FromCid";

      // Latest message id per contact
      try {
         cursor = this.getDatabase().rawQuery(lastMsgSql, (String[])null);
         while(cursor.moveToNext()) {
            CommonConfig.RetryState state = new CommonConfig.RetryState();
            state.attemptCount = cursor.getInt(0);
            state.lastAttemptTime = cursor.getLong(1);
            map.put(state.attemptCount, state);
            lastMsgIds.add(Long.valueOf(state.lastAttemptTime));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      // Unread count per contact
      try {
         // This query must run after the latest-id query, because it only fills entries that query
         // created; counts for contacts missing from the map are ignored.
         cursor = this.getDatabase().rawQuery(unreadSql, (String[])null);
         while(cursor.moveToNext()) {
            CommonConfig.RetryState state = (CommonConfig.RetryState)map.get(cursor.getInt(0));
            if(state != null) {
               state.maxAttempts = cursor.getInt(1);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return map;
   }

   public void updateFailed(long clientMsgId, int failed) {
      // Writes the isFailed column, which fromCursor reads into the flag field. Errors are printed
      // and not reported to the caller.
      String sql = "update " + this.tableName + " set isFailed=" + failed + " where ClientMsgId = " + clientMsgId;

      try {
         this.getDatabase().execSQL(sql);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void markPlayed(long clientMsgId) {
      String sql = "update " + this.tableName + " set IsPlayed=1 where ClientMsgId = " + clientMsgId;

      try {
         this.getDatabase().execSQL(sql);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
