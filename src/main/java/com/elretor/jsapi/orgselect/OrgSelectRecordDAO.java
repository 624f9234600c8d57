/*
 * Stores and loads saved picker selections in a local SQLite table named by a cache-table
 * constant. Each row holds rid, name, the JSON content and a select count, read back by column
 * position in that order. `saveRecord` uses `replace into` for both insert and update, and
 * `updateRecord` simply delegates to it. Read and write errors are logged and swallowed, except in
 * `deleteRecord`.
 */
package com.elretor.jsapi.orgselect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.database.CacheTableType;

import java.util.ArrayList;
import java.util.List;

public class OrgSelectRecordDAO {
    private String TAG = OrgSelectRecordDAO.class.getSimpleName();
    private SQLiteDatabase mDatabase;
    private String recentTable;

    /**
     * A null database is rejected here, so later methods can use it without checks.
     */
    public OrgSelectRecordDAO(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalArgumentException(TAG+" db is null");
        }
        mDatabase = db;
        recentTable = CacheTableType.ORG_SELECT_RECENT_TABLE;
    }

    public List loadRecords(int limit) {
        return loadRecords(0, limit);
    }

    public List loadRecords(int start, int limit) {
        // SQLite's "limit start, limit" means skip `start` rows and then return at most `limit`,
        // ordered by descending rid.
        String sql = "select * from "+recentTable+" order by rid desc limit "+start+" , "+limit;
        Cursor cursor = null;
        List list = new ArrayList();
        try {
            cursor = mDatabase.rawQuery(sql, null);
            while(cursor.moveToNext()) {
                int rid = cursor.getInt(0);
                String name = cursor.getString(1);
                String content = cursor.getString(2);
                int select = cursor.getInt(3);
                OrgSelectData.SelectRecordDBItem record = new OrgSelectData.SelectRecordDBItem(rid, name, content, select);
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no row matches. If several rows matched, the last one read would win.
     */
    public OrgSelectData.SelectRecordDBItem getRecordById(int id) {
        String sql = "select * from "+recentTable+" where rid = ?";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
        OrgSelectData.SelectRecordDBItem item = null;
        try {
            while(cursor.moveToNext()) {
                int rid = cursor.getInt(0);
                String name = cursor.getString(1);
                String content = cursor.getString(2);
                int select = cursor.getInt(3);
                item = new OrgSelectData.SelectRecordDBItem(rid, name, content, select);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return item;
    }

    //insert new or update
    public void saveRecord(OrgSelectData.SelectRecordDBItem item) {
        try {
            if (item.getIndex() == 0) { //新建
                // A NULL rid lets the table assign one, so this writes a new row rather than
                // replacing one.
                String table = "replace into "+recentTable+"(rid,name,content,selectCount) values(NULL,?,?,?)";
                mDatabase.execSQL(table, new Object[]{item.getName(), item.getJsonArrayText(), item.getSelectCount()});
            } else{ //有主键则代表更新
                // A matching rid makes `replace` delete the old row and write this one, which is
                // how an update happens.
                String table = "replace into "+recentTable+"(rid,name,content,selectCount) values(?,?,?,?)";
                mDatabase.execSQL(table, new Object[]{item.getIndex(), item.getName(), item.getJsonArrayText(), item.getSelectCount()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //update rid=? data
    public void updateRecord(OrgSelectData.SelectRecordDBItem item) {
        saveRecord(item);
    }

    //delete rid=? data
    public void deleteRecord(int rid) {
        // Unlike the other methods, errors here are not caught and reach the caller.
        String table = "delete from "+recentTable+" where rid = ?";
        mDatabase.execSQL(table, new Object[]{rid});
    }
}
