/*
 * Caches one BaseInfo record per app id in the app-info table. getAppInfo puts the id straight
 * into a select and copies the first matching row's columns onto a new BaseInfo. saveAppInfo
 * writes the same six fields with "replace into" inside a transaction. The two methods use the
 * same column-to-field pairing (Announcement↔title, fullPY↔summary, SimplePY↔subtitle, Name↔tag,
 * iconMd5↔owner), so a saved record reads back unchanged.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.message.model.BaseInfo;
import com.elretor.database.CacheTableType;

public class AppInfoDao {
   private SQLiteDatabase database;
   private String tableName;

   /**
    * Fails fast with IllegalArgumentException on a null database, because every method
    * dereferences it without checking.
    */
   public AppInfoDao(SQLiteDatabase database) {
      this.database = database;
      if(this.database == null) {
         throw new IllegalArgumentException("mDatabase is null");
      } else {
         this.tableName = CacheTableType.APP_INFO_TABLE;
      }
   }

   /**
    * Returns null both when no row has this id and when the query throws; the exception is only
    * printed. If several rows match, only the first is read.
    */
   public BaseInfo getAppInfo(int appId) {
      Cursor cursor = null;
      String sql = "select * from " + this.tableName + " where AppId = " + appId;
      BaseInfo info = null;

      try {
         cursor = this.getDatabase().rawQuery(sql, (String[])null);
         if(cursor.moveToFirst()) {
            info = new BaseInfo();
            info.setCode(cursor.getInt(cursor.getColumnIndex("AppId")));
            info.setTitle(cursor.getString(cursor.getColumnIndex("Announcement")));
            info.setSummary(cursor.getString(cursor.getColumnIndex("fullPY")));
            info.setSubtitle(cursor.getString(cursor.getColumnIndex("SimplePY")));
            info.setTag(cursor.getString(cursor.getColumnIndex("Name")));
            info.setOwner(cursor.getString(cursor.getColumnIndex("iconMd5")));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return info;
   }

   private SQLiteDatabase getDatabase() {
      return this.database;
   }

   /**
    * Returns false if execSQL throws. In that case setTransactionSuccessful is skipped, so
    * endTransaction in the finally block rolls the write back.
    */
   public boolean saveAppInfo(BaseInfo info) {
      boolean success = true;
      String sql = "replace into " + this.tableName + "(appId,Name,Announcement,fullPY,SimplePY,iconMd5) values (?,?,?,?,?,?)";
      this.getDatabase().beginTransaction();

      try {
         // Arguments bind by position and must stay in the same order as the column list above:
         // code, tag, title, summary, subtitle, owner.
         this.getDatabase().execSQL(sql, new Object[]{Integer.valueOf(info.getCode()), info.getTag(), info.getTitle(), info.getSummary(), info.getSubtitle(), info.getOwner()});
         this.getDatabase().setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         this.getDatabase().endTransaction();
      }

      return success;
   }
}
