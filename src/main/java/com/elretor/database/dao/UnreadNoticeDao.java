/*
 * Counts and reads rows of the unread-notice cache table through a SQLiteDatabase passed in at
 * construction. Counting filters on the 0/1 readstatus column, optionally narrowed to a set of
 * action values; markAllRead turns every 0 into 1. getLatest returns only the summary and read
 * status of the highest-id row, in a FileTransferInfo. Exceptions are caught and printed, giving
 * 0, null or no change.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.message.model.FileTransferInfo;
import com.elretor.database.CacheTableType;

public class UnreadNoticeDao {
  private String tableName;
  
  private SQLiteDatabase database;
  
  public UnreadNoticeDao(SQLiteDatabase database) {
    this.database = database;
    if (database == null)
      throw new IllegalArgumentException("mDatabase is null"); 
    this.tableName = CacheTableType.UNREAD_NOTICE_TABLE;
  }
  
  public int countByReadStatus(int readStatus) {
    // Passing null actions skips the action filter, counting every row with this readstatus.
    return countByReadStatusAndActions(readStatus, null);
  }
  
  public int countByReadStatusAndActions(int readStatus, int[] actions) {
    Cursor cursor = null;
    int count = 0;
    try {
      String sql = "select count(*) from " + this.tableName + " where readstatus = " + readStatus;
      // Actions {2,4} produce "where action in(2,4) and readstatus = ..."; the trailing comma from
      // the loop is deleted first.
      if (actions != null && actions.length != 0) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int action : actions)
          builder.append(action + ","); 
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        sql = "select count(*) from " + this.tableName + " where action in" + builder.toString() + " and readstatus = " + readStatus;
      } 
      cursor = this.database.rawQuery(sql, null);
      // count(*) returns a single row; the count stays 0 if the query fails.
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
  
  public int countUnread() {
    return countByReadStatus(0);
  }
  
  public void markAllRead() {
    try {
      String sql = "update " + this.tableName + " set readstatus = 1 where readstatus = 0";
      this.database.execSQL(sql);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  public FileTransferInfo getLatest() {
    Cursor cursor = null;
    FileTransferInfo notice = null;
    try {
      String sql = "select * from " + this.tableName + " Order by id desc limit 1";
      cursor = this.database.rawQuery(sql, null);
      // Only md5 (from summary) and state (from readstatus) are filled; other fields keep the
      // FileTransferInfo defaults.
      if (cursor.moveToNext()) {
        notice = new FileTransferInfo();
        notice.setMd5(cursor.getString(cursor.getColumnIndex("summary")));
        notice.setState(cursor.getInt(cursor.getColumnIndex("readstatus")));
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
