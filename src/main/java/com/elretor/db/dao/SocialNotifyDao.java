/*
 * Reads and writes social notice rows in one SQLite table and maps each row to a SocialNoticeItem.
 * The count and mark-read helpers all funnel into two workers, which build an optional "action
 * in(...)" filter from an int array. The unread shortcuts fix readstatus at 0, and the mark-read
 * methods change 0 to 1. The four readers each repeat the same column-to-setter mapping, so adding
 * a column means editing the insert column list and all four readers together. The query and
 * update methods catch and print their exceptions instead of throwing, so callers get 0, null, or
 * an empty or partial list on failure.
 */
package com.elretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretor.db.entity.SocialNoticeItem;
import com.elretor.db.sql.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class SocialNotifyDao {
    /**
     * Supplied by the caller and never closed here; every statement runs directly on it, with no
     * transaction opened by this class.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Taken once from DataHelper.socialNotify in the constructor and concatenated into every SQL
     * string below.
     */
    private String table;

    public SocialNotifyDao(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;

        // Fails fast at construction, so none of the later methods need their own null check on
        // the database.
        if (this.mDatabase == null) {
            throw new IllegalArgumentException("mDatabase is null");
        }

        table = DataHelper.socialNotify;
    }

    /**
     * Passing null for the action types means the count is filtered by read status alone.
     */
    public int findNoticeCountByReadStatus(int readstatus) {
        return findNoticeCountReadStatusByActionTypes(readstatus, null);
    }

    public int findNoticeCountByReadStatusByActionType(int readstatus, int actionType) {
        return findNoticeCountReadStatusByActionTypes(readstatus, new int[]{actionType});
    }

    /**
     * Builds one count(*) query and returns its single value. The result is 0 if nothing matches
     * or if the query throws, and callers cannot tell these two cases apart.
     */
    public int findNoticeCountReadStatusByActionTypes(int readstatus, int[] actionTypes) {
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(*) from " + table + " where readstatus = " + readstatus;
            // A null array and an empty array both fall through to the unfiltered query built on
            // the line above.
            if ((actionTypes != null) && actionTypes.length != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                for (int actionType : actionTypes) {
                    stringBuilder.append(actionType + ",");
                }
                // The loop leaves a trailing comma after the last number; the array is non-empty
                // here, so there is always one to remove.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append(")");
                // For readstatus 0 and actionTypes {3, 5}, this produces "select count(*) from
                // <table> where action in(3,5) and readstatus = 0".
                sql = "select count(*) from " + table + " where action in" + stringBuilder.toString() + " and readstatus = " + readstatus;
            }
            cursor = mDatabase.rawQuery(sql, null);
            // count(*) returns exactly one row, but the moveToFirst guard keeps count at 0 if no
            // row comes back.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null when rawQuery itself threw, so the close is guarded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Uses readstatus 0, the same value the clear methods treat as unread and change to 1.
     */
    public int findUnReadNoticeCount() {
        return findNoticeCountByReadStatus(0);
    }

    public int findUnReadNoticeCountByActionType(int actionType) {
        return findNoticeCountByReadStatusByActionType(0, actionType);
    }

    public void clearAllUnReadCount() {
        try {
            // Marks every row with status 0 as read, whatever its action value.
            String sql = "update " + table + " set readstatus = 1 where readstatus = 0";
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A null or empty array does not mean "clear nothing": it delegates to clearAllUnReadCount and
     * marks every unread row.
     */
    public void clearUnReadCountByReadStatusByActionTypes(int[] actionTypes) {
        try {
            if ((actionTypes == null) || actionTypes.length == 0) {
                clearAllUnReadCount();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                for (int actionType : actionTypes) {
                    stringBuilder.append(actionType + ",");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append(")");
                // For actionTypes {2}, this produces "update <table> set readstatus = 1 where
                // action in(2) and readstatus = 0"; rows with other actions keep their status.
                String sql = "update " + table + " set readstatus = 1 where action in" + stringBuilder.toString() + " and readstatus = 0";
                mDatabase.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSocialNoticeItem(SocialNoticeItem socialNoticeItem) {
        try {
            // In SQLite, REPLACE deletes any existing row that conflicts with a unique constraint
            // and then inserts the new one. The id column is not listed, so its value comes from
            // the table definition.
            String sql = "replace into " + table + "(action,timeStamp,targetUid,targetCid,targetName," +
                    "operatorUid,operatorCid,operatorName,summary,readstatus,objectId,mobile) values(?,?,?,?,?,?,?,?,?,?,?,?)";
            // The bind values are positional and must stay in the same order as the twelve columns
            // named above. A null item throws here and is caught below.
            mDatabase.execSQL(sql, new Object[]{socialNoticeItem.getAction(), socialNoticeItem.getTimeStamp(),
                    socialNoticeItem.getTargetUid(), socialNoticeItem.getTargetCid(), socialNoticeItem.getTargetName(),
                    socialNoticeItem.getOperatorUid(), socialNoticeItem.getOperatorCid(), socialNoticeItem.getOperatorName(),
                    socialNoticeItem.getSummary(), socialNoticeItem.getReadstatus(), socialNoticeItem.getObjectId(),
                    socialNoticeItem.getMobile()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list does nothing. Each item is a separate statement with its own catch, so one
     * failed insert does not stop the rest.
     */
    public void addSocialNoticeItems(List<SocialNoticeItem> socialNoticeItemList) {
        if (socialNoticeItemList != null) {
            for (SocialNoticeItem socialNoticeItem : socialNoticeItemList) {
                addSocialNoticeItem(socialNoticeItem);
            }
        }
    }

    public SocialNoticeItem findLastSocialNoticeItem() {
        SocialNoticeItem socialNoticeItem = null;
        Cursor cursor = null;
        try {
            // "Last" means the highest id, not the largest timeStamp.
            String sql = "select * from " + table + " Order by id desc limit 1";
            cursor = mDatabase.rawQuery(sql, null);
            // With limit 1 this loop runs at most once; if the table is empty, the method returns
            // null.
            while (cursor.moveToNext()) {
                socialNoticeItem = new SocialNoticeItem();
                // If a column is missing, getColumnIndex returns -1 and the read fails into the
                // catch. The item was already created, so the method then returns a partly filled
                // object. The id column is never copied into the item.
                socialNoticeItem.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                socialNoticeItem.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
                socialNoticeItem.setTargetUid(cursor.getInt(cursor.getColumnIndex("targetUid")));
                socialNoticeItem.setTargetCid(cursor.getInt(cursor.getColumnIndex("targetCid")));
                socialNoticeItem.setTargetName(cursor.getString(cursor.getColumnIndex("targetName")));
                socialNoticeItem.setOperatorUid(cursor.getInt(cursor.getColumnIndex("operatorUid")));
                socialNoticeItem.setOperatorCid(cursor.getInt(cursor.getColumnIndex("operatorCid")));
                socialNoticeItem.setOperatorName(cursor.getString(cursor.getColumnIndex("operatorName")));
                socialNoticeItem.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                socialNoticeItem.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                socialNoticeItem.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
                socialNoticeItem.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return socialNoticeItem;
    }

    public SocialNoticeItem findLastSocialNoticeItemByActionType(int actionType) {
        SocialNoticeItem socialNoticeItem = null;
        Cursor cursor = null;
        try {
            // Same as findLastSocialNoticeItem, but restricted to one action. The value is bound
            // as a string parameter instead of being written into the SQL text.
            String sql = "select * from " + table + " where action = ? Order by id desc limit 1";
            cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(actionType)});
            while (cursor.moveToNext()) {
                socialNoticeItem = new SocialNoticeItem();
                socialNoticeItem.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                socialNoticeItem.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
                socialNoticeItem.setTargetUid(cursor.getInt(cursor.getColumnIndex("targetUid")));
                socialNoticeItem.setTargetCid(cursor.getInt(cursor.getColumnIndex("targetCid")));
                socialNoticeItem.setTargetName(cursor.getString(cursor.getColumnIndex("targetName")));
                socialNoticeItem.setOperatorUid(cursor.getInt(cursor.getColumnIndex("operatorUid")));
                socialNoticeItem.setOperatorCid(cursor.getInt(cursor.getColumnIndex("operatorCid")));
                socialNoticeItem.setOperatorName(cursor.getString(cursor.getColumnIndex("operatorName")));
                socialNoticeItem.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                socialNoticeItem.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                socialNoticeItem.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
                socialNoticeItem.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return socialNoticeItem;
    }

    public List<SocialNoticeItem> findAll() {
        List<SocialNoticeItem> socialNoticeItemList = new ArrayList<SocialNoticeItem>();
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so the list order is whatever SQLite returns and should not be
            // relied on.
            String sql = "select * from " + table;
            cursor = mDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SocialNoticeItem socialNoticeItem = new SocialNoticeItem();
                socialNoticeItem.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                socialNoticeItem.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
                socialNoticeItem.setTargetUid(cursor.getInt(cursor.getColumnIndex("targetUid")));
                socialNoticeItem.setTargetCid(cursor.getInt(cursor.getColumnIndex("targetCid")));
                socialNoticeItem.setTargetName(cursor.getString(cursor.getColumnIndex("targetName")));
                socialNoticeItem.setOperatorUid(cursor.getInt(cursor.getColumnIndex("operatorUid")));
                socialNoticeItem.setOperatorCid(cursor.getInt(cursor.getColumnIndex("operatorCid")));
                socialNoticeItem.setOperatorName(cursor.getString(cursor.getColumnIndex("operatorName")));
                socialNoticeItem.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                socialNoticeItem.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                socialNoticeItem.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
                socialNoticeItem.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                // An item is added only after all its setters succeed. A failing row ends the loop
                // through the catch, and the rows read before it are still returned.
                socialNoticeItemList.add(socialNoticeItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return socialNoticeItemList;
    }

    public List<SocialNoticeItem> findAllByActionType(int actionType) {
        List<SocialNoticeItem> socialNoticeItemList = new ArrayList<SocialNoticeItem>();
        Cursor cursor = null;
        try {
            // Unlike findLastSocialNoticeItemByActionType, the action value is written directly
            // into the SQL text. Like findAll, the results have no defined order.
            String sql = "select * from " + table + " where action =" + actionType;
            cursor = mDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SocialNoticeItem socialNoticeItem = new SocialNoticeItem();
                socialNoticeItem.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                socialNoticeItem.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
                socialNoticeItem.setTargetUid(cursor.getInt(cursor.getColumnIndex("targetUid")));
                socialNoticeItem.setTargetCid(cursor.getInt(cursor.getColumnIndex("targetCid")));
                socialNoticeItem.setTargetName(cursor.getString(cursor.getColumnIndex("targetName")));
                socialNoticeItem.setOperatorUid(cursor.getInt(cursor.getColumnIndex("operatorUid")));
                socialNoticeItem.setOperatorCid(cursor.getInt(cursor.getColumnIndex("operatorCid")));
                socialNoticeItem.setOperatorName(cursor.getString(cursor.getColumnIndex("operatorName")));
                socialNoticeItem.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                socialNoticeItem.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                socialNoticeItem.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
                socialNoticeItem.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                socialNoticeItemList.add(socialNoticeItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return socialNoticeItemList;
    }
}
