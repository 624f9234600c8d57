/*
 * Stores and counts notice rows in the notice cache table through a SQLiteDatabase passed in at
 * construction, carrying each row as a FileTransferInfo. saveNotice writes twelve getters into
 * twelve columns, and getLatestByAction reads them back with the same pairing. Read status is a
 * 0/1 column: the count methods filter on it, optionally narrowed to a set of action values, and
 * the mark methods turn 0 into 1. Every method catches its own exceptions, prints them and falls
 * back to 0, null or no change.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.message.model.FileTransferInfo;
import com.elretor.database.CacheTableType;

public class NoticeDao {
  private String tableName;
  
  private SQLiteDatabase database;
  
  public NoticeDao(SQLiteDatabase database) {
    this.database = database;
    if (database == null)
      throw new IllegalArgumentException("mDatabase is null"); 
    // Fixed once here; every SQL string below is built on this table name.
    this.tableName = CacheTableType.NOTICE_TABLE;
  }
  
  public int countByReadStatusAndAction(int readStatus, int action) {
    return countByReadStatusAndActions(readStatus, new int[] { action });
  }
  
  /**
   * With actions {3,5} and readStatus 0 this runs "select count(*) from T where action in(3,5) and
   * readstatus = 0"; with null or empty actions only readstatus is filtered, so all actions are
   * counted.
   */
  public int countByReadStatusAndActions(int readStatus, int[] actions) {
    Cursor cursor = null;
    int count = 0;
    try {
      String sql = "select count(*) from " + this.tableName + " where readstatus = " + readStatus;
      if (actions != null && actions.length != 0) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int action : actions)
          builder.append(action + ","); 
        // Drops the trailing comma left by the loop, turning "(3,5," into "(3,5" before the
        // closing parenthesis.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        sql = "select count(*) from " + this.tableName + " where action in" + builder.toString() + " and readstatus = " + readStatus;
      } 
      cursor = this.database.rawQuery(sql, null);
      // count(*) yields one row, so this reads it; count stays 0 if the query throws.
      if (cursor.moveToFirst())
        count = cursor.getInt(0); 
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close(); 
    } 
    return count;
  }
  
  /**
   * Unread is readstatus 0, the value the mark methods change to 1.
   */
  public int countUnreadByAction(int action) {
    return countByReadStatusAndAction(0, action);
  }
  
  public void markAllRead() {
    try {
      String sql = "update " + this.tableName + " set readstatus = 1 where readstatus = 0";
      this.database.execSQL(sql);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * A null or empty array widens the update to every unread row via markAllRead instead of
   * building an empty "in()" list.
   */
  public void markActionsRead(int[] actions) {
    try {
      if (actions != null && actions.length != 0) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int action : actions)
          builder.append(action + ","); 
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        String sql = "update " + this.tableName + " set readstatus = 1 where action in" + builder.toString() + " and readstatus = 0";
        this.database.execSQL(sql);
      } else {
        markAllRead();
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  public void insert(FileTransferInfo notice) {
    saveNotice(notice);
  }

  public void saveNotice(FileTransferInfo notice) {
    try {
      // REPLACE in SQLite deletes any row that clashes on a unique or primary key, then inserts,
      // so a duplicate overwrites rather than fails.
      String sql = "replace into " + this.tableName + "(action,timeStamp,targetUid,targetCid,targetName,operatorUid,operatorCid,operatorName,summary,readstatus,objectId,mobile) values(?,?,?,?,?,?,?,?,?,?,?,?)";
      // Values bind in column order: fileType to action, fileSize to timeStamp, progress to
      // targetUid, totalCount to targetCid, path to targetName, retryCount to operatorUid,
      // errorCode to operatorCid, url to operatorName, md5 to summary, state to readstatus,
      // thumbUrl to objectId, name to mobile.
      this.database.execSQL(sql, new Object[] { 
            Integer.valueOf(notice.getFileType()), Long.valueOf(notice.getFileSize()), Integer.valueOf(notice.getProgress()), Integer.valueOf(notice.getTotalCount()), notice.getPath(), Integer.valueOf(notice.getRetryCount()), Integer.valueOf(notice.getErrorCode()), notice.getUrl(), notice.getMd5(), Integer.valueOf(notice.getState()), 
            notice.getThumbUrl(), notice.getName() });
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  public FileTransferInfo getLatestByAction(int action) {
    Cursor cursor = null;
    FileTransferInfo notice = null;
    try {
      // The highest id for the action is taken as the latest; no rows or an exception leave the
      // result null.
      String sql = "select * from " + this.tableName + " where action = ? Order by id desc limit 1";
      cursor = this.database.rawQuery(sql, new String[] { String.valueOf(action) });
      if (cursor.moveToNext()) {
        notice = new FileTransferInfo();
        // Reverses the column pairing used in saveNotice, so a saved object reads back field for
        // field.
        notice.setFileType(cursor.getInt(cursor.getColumnIndex("action")));
        notice.setFileSize(cursor.getLong(cursor.getColumnIndex("timeStamp")));
        notice.setProgress(cursor.getInt(cursor.getColumnIndex("targetUid")));
        notice.setTotalCount(cursor.getInt(cursor.getColumnIndex("targetCid")));
        notice.setPath(cursor.getString(cursor.getColumnIndex("targetName")));
        notice.setRetryCount(cursor.getInt(cursor.getColumnIndex("operatorUid")));
        notice.setErrorCode(cursor.getInt(cursor.getColumnIndex("operatorCid")));
        notice.setUrl(cursor.getString(cursor.getColumnIndex("operatorName")));
        notice.setMd5(cursor.getString(cursor.getColumnIndex("summary")));
        notice.setState(cursor.getInt(cursor.getColumnIndex("readstatus")));
        notice.setThumbUrl(cursor.getString(cursor.getColumnIndex("objectId")));
        notice.setName(cursor.getString(cursor.getColumnIndex("mobile")));
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close(); 
    } 
    return notice;
  }
}
