/*
 * Keeps one status value per number string in the number-status cache table, carried as a
 * StatusItem whose name is the number and whose count is the status. saveStatus writes with
 * REPLACE, the readers fetch one number or all of them into a map, and deleteByStatus removes
 * every row with a given status. getAll, findByNumber and update only forward to those methods.
 * Exceptions are caught and printed, leaving an empty map, null or no change.
 */
package com.elretor.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.message.model.StatusItem;
import com.elretor.database.CacheTableType;

import java.util.HashMap;
import java.util.Map;

public class NumberStatusDao {

    private SQLiteDatabase database;
    private String tableName;

    public NumberStatusDao(SQLiteDatabase database) {
        this.database = database;
        if (database == null) {
            throw new IllegalArgumentException("mDatabase is null");
        }
        this.tableName = CacheTableType.NUMBER_STATUS_TABLE;
    }

    public void saveStatus(StatusItem item) {
        try {
            // REPLACE lets a repeat save of the same number overwrite its row when number is a
            // unique or primary key; otherwise it inserts.
            java.lang.String sql = "replace into " + (tableName) + "(number,statu) values(?,?)";
            database.execSQL(sql, new Object[]{item.getName(), (item.getCount())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map getAllStatuses() {
        // Keyed by number, so if two rows share a number the later row read replaces the earlier
        // entry.
        Map map = new HashMap();
        Cursor cursor = null;
        java.lang.String sql = "select * from " + (tableName);
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                StatusItem item = new StatusItem();
                item.setName(cursor.getString(cursor.getColumnIndex("number")));
                item.setCount(cursor.getInt(cursor.getColumnIndex("statu")));
                map.put(item.getName(), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public StatusItem getStatus(String number) {
        Cursor cursor = null;
        StatusItem item = null;
        java.lang.String sql = "select * from " + (tableName) + " where number = ?";
        try {
            cursor = database.rawQuery(sql, new String[]{number});
            // Loops over all matches, so with several rows the last one read is returned; no match
            // gives null.
            while (cursor.moveToNext()) {
                item = new StatusItem();
                item.setName(cursor.getString(cursor.getColumnIndex("number")));
                item.setCount(cursor.getInt(cursor.getColumnIndex("statu")));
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

    public void deleteByStatus(int status) {
        try {
            java.lang.String sql = "delete from " + (tableName) + " where statu = ?";
            // Removes every row whose statu equals the argument, not just one.
            database.execSQL(sql, new Object[]{(status)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map getAll() {
        return getAllStatuses();
    }

    public StatusItem findByNumber(String number) {
        return getStatus(number);
    }

    public void update(StatusItem item) {
        saveStatus(item);
    }
}
